/*
 * Defines how a personal-info screen and its presenter fit together. The presenter exposes four
 * request methods, and the view gets each result back through the matching success callback.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class PersonInfoContract {
    interface View : BaseView {
        fun getUserInfoSuccess(bean: UserBean)
        fun getAccountListSuccess(list: List<String>)
        fun onGetCountryInfoSuccess(list: List<CountryBean>)
        /**
         * isRefreshView is false when the edit included an avatar and true for any other edit, as
         * decided by PersonInfoPresenter.editUserInfo.
         */
        fun getEditUserInfoSuccess(info: String,isRefreshView:Boolean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getUserInfo()
        abstract fun getAccountList()
        abstract fun getCountryInfo()
        abstract fun editUserInfo(nickname: String, avatar: String, sex: String, realname: String, country_id: String, province: String, address: String, identity: String, company: String)
    }
}
