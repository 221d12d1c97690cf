/*
 * Defines the login contract between screen and logic. The View interface receives parsed users, a
 * country list or error text. The abstract Presenter, bound to a View through BasePresent, starts
 * the request behind each login route and reports back through those View methods.
 */
package com.dorromex.tihondanchem.ui.account.login

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class LoginContract {
    interface View : BaseView {
        //获取登录用户信息
        fun onGetUserInfoSuccess(bean: UserBean)

        //验证码登录
        fun onLoginSuccess(bean: UserBean)

        fun onFail(info: String)

        fun getMobileCodeSuccess(list: List<CountryBean>)

        /**
         * author_unique hands back the identifier that was sent, so the view gets it together with
         * the returned user.
         */
        fun getFbGGLoginSuccess(bean: UserBean, author_unique: String)

        fun getWechatSuccess(bean: UserBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getUserInfo(token: String)

        abstract fun getMobileCode()

        abstract fun login(mobile: String, password: String, code: String)

        abstract fun mobileQuickLogin(mobile: String, sms_code: String)

        abstract fun fbggLogin(authorUnique: String, type: String)

        abstract fun wxLogin(wxCode: String)
    }


}
