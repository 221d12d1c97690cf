/*
 * Declares both sides of the registration screen. The View receives code and registration results,
 * and the Presenter takes the requests that produce them.
 */
package com.dorromex.tihondanchem.ui.account.register

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.login.UserBean

class RegisterContract {

    interface View : BaseView {
        fun onRegisterSuccess(bean: UserBean)
        fun onCodeSuccess(info: String)
        fun onCodeError(info: String)
        fun onFail(info: String)
    }

    /**
     * In RegisterPresenter, smsCode answers through onCodeSuccess or onCodeError, and register
     * through onRegisterSuccess or onFail.
     */
    abstract class Presenter : BasePresent<View>() {
        abstract fun smsCode(code: String, mobile: String, type: String)

        abstract fun register(
            mobile: String,
            password: String,
            repassword: String,
            sms_code: String
        )
    }
}
