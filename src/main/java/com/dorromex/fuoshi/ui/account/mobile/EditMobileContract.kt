/*
 * Defines the exchange between the edit screen and its presenter: the presenter sends codes, loads
 * countries and submits bind requests, then answers through the View callbacks.
 */
package com.dorromex.fuoshi.ui.account.mobile

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class EditMobileContract {
    interface View : BaseView {
        fun onMobileCodeSuccess(info: String, isNewMobile: Boolean)
        fun getMobileCodeSuccess(list: List<CountryBean>)
        fun onMobileCodeError(info: String, isNewMobile: Boolean)
        fun getEditBindSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        /**
         * isNewMobile is passed back to onMobileCodeSuccess or onMobileCodeError, so the view
         * knows which button asked.
         */
        abstract fun sendMobileCode(code: String, mobile: String, type: String, isNewMobile: Boolean)
        abstract fun getMobileCode()
        abstract fun getEditBindMobile(code: String, email: String, email_code: String, mobile: String, sms_code: String)
        abstract fun getEditBindEmail(email_old: String, email_old_code: String, email: String, email_code: String)
    }
}
