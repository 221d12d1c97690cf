/*
 * Pairs the view callbacks with the presenter operations for the single-field edit screen: the
 * activity calls one of the two presenter methods and expects the matching success callback.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class EditNickNameContract {
    interface View : BaseView {
        fun getEditUserInfoSuccess(info: String)
        fun getEditMyInvoiceSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        /**
         * Every field is a positional String, and callers pass empty strings for the fields they
         * do not change.
         */
        abstract fun editUserInfo(
            nickname: String, avatar: String,
            sex: String, realname: String, country_id: String, province: String,
            address: String, identity: String, company: String
        )

        abstract fun editMyInvoice(
            invoice_type: String, invoice_title: String, //抬头名称
            duty_paragraph: String//税号
        )
    }
}
