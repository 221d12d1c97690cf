/*
 * Declares the callbacks the password screen receives and the two requests its presenter must
 * send. The view learns of code results and of a completed change; the presenter asks for a code
 * and then submits the new password with that code.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ForgetPasswordContract {
    interface View : BaseView {

        fun onCodeSuccess(info: String)
        fun onCodeError(info: String)
        fun onChangePasswordSuccess(info: String)


    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun smsCode(mobile: String, type: String)
        /**
         * The `type` value is passed through to the server unchanged, and `changePwd` sends it
         * even when it is empty.
         */
        abstract fun changePwd(mobile: String, password: String, repassword: String, sms_code: String, type: String)
    }
}
