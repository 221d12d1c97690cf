package com.dorromex.tihondanchem.ui.good.submitOrder

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

/**
 * Sends requests through Net.post with a map of string form fields. Each response is serialized
 * back to JSON with fastjson, then parsed into typed beans by Convert using Gson TypeTokens.
 * mContext must be set before either call, or the !! throws. Results reach the view only while
 * mView is attached; otherwise they are dropped.
 */
class SubmitOrderPresenter : SubmitOrderContract.Presenter() {
    override fun getCountryInfo() {
        // The country request sends no parameters.
        var map = HashMap<String, String>()

        Net.post(mContext!!, UrlUtils.countryInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.let {
                    // The TypeToken carries the generic List<CountryBean> type, which a plain
                    // class literal would lose at runtime.
                    var mList = Convert.fromJson<List<CountryBean>>(JSON.toJSONString(data), object : TypeToken<List<CountryBean>>() {}.type)

                    it.onGetCountryInfoSuccess(mList)
                }

            }

            override fun onError(apiException: Throwable?) {


            }
        })
    }

    override fun buyInfo(item_id: String, receiver_id: String, number: String, spc_code: String, type: String,
                         submit: String, memo: String, country: String, country_id: String, transportation_way: String, coupon_id: String) {
        // All eleven arguments are sent unchanged under their own key names, empty strings
        // included.
        var map = HashMap<String, String>()
        map["item_id"] = item_id
        map["receiver_id"] = receiver_id
        map["number"] = number
        map["spc_code"] = spc_code
        map["type"] = type
        map["submit"] = submit//是否点击了立即支付按钮
        map["memo"] = memo //买家留言
        map["country"] = country
        map["country_id"] = country_id
        map["transportation_way"] = transportation_way
        map["coupon_id"] = coupon_id

        Net.post(mContext!!, UrlUtils.buyInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // 1提交订单   非1 获取订单信息
                if (submit != "1") {
                    mView?.let {
                        var bean = Convert.fromJson<SubmitOrderBean>(JSON.toJSONString(data), object : TypeToken<SubmitOrderBean>() {}.type)

                        it.onBuyInfoSuccess(bean)
                    }
                } else {
                    mView?.let {
                        var bean = Convert.fromJson<SubmitResBean>(JSON.toJSONString(data), object : TypeToken<SubmitResBean>() {}.type)

                        it.onBuyInfoSuccess2(bean)
                    }
                }


            }

            override fun onError(apiException: Throwable?) {


                // If the throwable or its message is null, toString turns it into the literal text
                // "null" before it reaches onFail.
                mView?.onFail(apiException?.message.toString())
            }
        })
    }
}
