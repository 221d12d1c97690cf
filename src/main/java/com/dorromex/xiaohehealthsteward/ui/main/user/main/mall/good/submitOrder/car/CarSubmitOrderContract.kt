/*
 * Declares what an order-submission screen's view and presenter must provide: the presenter sends
 * requests built from the screen's inputs, and the view gets a parsed bean, a country list or a
 * failure message back.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class CarSubmitOrderContract {

    interface View : BaseView {
        fun onBuyInfoSuccess(bean: CarSubmitOrderBean)
        /**
         * Called instead of onBuyInfoSuccess when the submit value that was sent is "1", with the
         * response read as CarSubmitResBean.
         */
        fun onBuyInfoSuccess2(bean: CarSubmitResBean)
        fun onGetCountryInfoSuccess(list: MutableList<CountryBean>)
        /**
         * The presenter passes the error message through toString on a nullable value, so this can
         * be the text "null".
         */
        fun onFail(info: String)
    }

    abstract class Presenter : BasePresent<View>() {

        abstract fun buyInfo(
            receiver_id: String,
            type: String,
            submit: String,
            memo: String,
            method: String,
            country: String,
            country_id: String,
            transportation_way: String,
            coupon_ids: String
        )

        abstract fun tplBuyInfo(
            receiver_id: String,
            submit: String,
            user_tpl_id: String,
            memo: String
        )

        abstract fun getCountryInfo()
    }
}
