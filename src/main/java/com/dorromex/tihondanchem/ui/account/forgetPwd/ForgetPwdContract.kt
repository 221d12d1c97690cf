/*
 * Pairs the screen's callbacks with the presenter's two requests. The view receives the code
 * result and the reset result, and the presenter sends a code request or a password reset.
 */
package com.dorromex.tihondanchem.ui.account.forgetPwd

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ForgetPwdContract {
    interface View : BaseView {
        fun onForgotPasswordSuccess(info :String)
        fun onCodeSuccess(info :String)
        fun onCodeError()
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun smsCode(mobile: String,type :String)
        abstract fun forgotPassword(mobile: String, password: String,password_confirm: String,questions:String,answer:String)
    }
}
