/*
 * Pairs a submission screen with its presenter. The country and mobile code lookups both return
 * CountryBean lists. A consultation request reports back through onConsultationSuccess or onFail
 * with a message string.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class TiJiaoGoodDetailContract {
    interface View : BaseView {
        fun onGetCountryInfoSuccess(list: List<CountryBean>)
        fun getMobileCodeSuccess(list: List<CountryBean>)
        fun onConsultationSuccess(info: String)
        fun onFail(info:String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getCountryInfo()
        abstract fun getMobileCode()
        /**
         * Every field is passed as a String, including quantity, file and file_name.
         */
        abstract fun getConsultation(
            product_name: String,
            cas: String,
            company: String,
            country: String,
            email: String,
            code: String, mobile: String, quantity: String, unit: String, memo: String, file: String,file_name: String
        )
    }
}
