/*
 * Declares the contract between the third-login screen and its presenter. The presenter's four
 * request methods pair with the View callbacks: smsCode with onCodeSuccess and onCodeError,
 * getCountryInfo and getUserInfo with their success callbacks, and editUserInfo with
 * onEditUserInfoSuccess and onFail.
 */
package com.dorromex.fuoshi.ui.account.thirdLogin

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class ThirdLoginContract {
    interface View : BaseView {
        fun onCodeSuccess(info: String)
        fun onCodeError(info: String)
        fun onGetCountryInfoSuccess(list: MutableList<CountryBean>)
        fun onGetUserInfoSuccess(bean: UserBean)
        fun onEditUserInfoSuccess(info: String)
        fun onFail(info: String)
    }

    /**
     * Implementations get their view and context from BasePresent, parameterized on this View.
     */
    abstract class Presenter : BasePresent<View>() {
        abstract fun smsCode(code: String, mobile: String, type: String)
        abstract fun getCountryInfo()
        abstract fun getUserInfo(token: String)
        abstract fun editUserInfo(
            token: String,
            realname: String,
            country_id: String,
            province: String,
            address: String,
            identity: String,
            company: String,
            type: String,
            email: String
        )
    }
}
