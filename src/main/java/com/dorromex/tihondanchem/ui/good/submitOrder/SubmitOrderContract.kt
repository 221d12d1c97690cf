/*
 * Pairs the order-submission screen with its presenter. A single buyInfo call either fetches order
 * details, reported through onBuyInfoSuccess, or places the order, reported through
 * onBuyInfoSuccess2. getCountryInfo reports through onGetCountryInfoSuccess. Only buyInfo failures
 * reach onFail.
 */
package com.dorromex.tihondanchem.ui.good.submitOrder

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean

class SubmitOrderContract {

    interface View : BaseView {
        fun onBuyInfoSuccess(bean: SubmitOrderBean)

        fun onBuyInfoSuccess2(bean: SubmitResBean)

        //获取国家信息
        fun onGetCountryInfoSuccess(list: List<CountryBean>)

        fun onFail(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun buyInfo(item_id: String, receiver_id: String, number: String, spc_code: String, type: String,
                             submit: String, memo: String, country: String, country_id: String, transportation_way: String, coupon_id: String)

        abstract fun getCountryInfo()
    }
}
