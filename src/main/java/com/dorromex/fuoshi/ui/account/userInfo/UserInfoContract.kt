/*
 * Defines the contract for the user info screen: the View methods are the callbacks a presenter
 * reports results through, and the Presenter lists the requests it must make.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class UserInfoContract {
    interface View : BaseView {
        fun getMobileCodeSuccess(list: List<CountryBean>)
        fun onGetCountryInfoSuccess(list: List<CountryBean>)
        fun onFail(info: String)
        fun onEditUserInfoSuccess(bean: UserBean)
        fun onCodeSuccess(info: String)
        fun onCodeError(info: String)
    }

    /**
     * Typed on View, so an implementation reports through the callbacks above.
     */
    abstract class Presenter : BasePresent<View>() {
        abstract fun getMobileCode()
        abstract fun smsCode(code: String, mobile: String, type: String)
        abstract fun getCountryInfo()
        /**
         * The twelve fields are positional strings, so callers must pass them in this exact order;
         * the compiler cannot tell neighbouring arguments of the same type apart.
         */
        abstract fun editUserInfo(token: String,
                                  realname: String,
                                  country_id: String,
                                  province: String,
                                  address: String,
                                  identity: String,
                                  company: String,
                                  type: String,
                                  email: String,
                                  author_unique: String,
                                  author_unique_code: String,
                                  sms_code: String)
    }
}
