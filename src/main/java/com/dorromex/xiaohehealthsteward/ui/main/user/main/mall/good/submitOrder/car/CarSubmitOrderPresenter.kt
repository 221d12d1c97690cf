/*
 * Sends three kinds of POST requests through Net.post and hands the parsed results to the attached
 * view. buyInfo and tplBuyInfo each pack their arguments into a string map. On success, the submit
 * argument that was sent picks which bean type the response is read as. Response data is turned
 * back into JSON text with fastjson and then parsed by Convert using a Gson TypeToken. mContext
 * must be set before any call because it is force-unwrapped. mView may be null, and results are
 * then dropped.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

class CarSubmitOrderPresenter : CarSubmitOrderContract.Presenter() {


    override fun buyInfo(
        receiver_id: String,
        type: String,
        submit: String,
        memo: String,
        method: String,
        country: String,
        country_id: String,
        transportation_way: String,
        coupon_ids: String
    ) {

        // Every argument is posted under its own parameter name, so an empty string is still sent
        // as a key with an empty value.
        val map = HashMap<String, String>()
        map["receiver_id"] = receiver_id
        map["type"] = type
        map["submit"] = submit
        map["memo"] = memo
        map["method"] = method
        map["country"] = country
        map["country_id"] = country_id
        map["transportation_way"] = transportation_way
        map["coupon_ids"] = coupon_ids

        // The !! throws NullPointerException when no context is attached, and no request is made.
        Net.post(mContext!!, UrlUtils.buyInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                //submit 不为 "1"：解析为订单信息
                if (submit != "1") {
                    mView?.onBuyInfoSuccess(
                        Convert.fromJson(
                            JSON.toJSONString(data),
                            object : TypeToken<CarSubmitOrderBean>() {}.type
                        )
                    )
                } else {
                    //submit 为 "1"：解析为提交结果
                    mView?.onBuyInfoSuccess2(
                        Convert.fromJson(
                            JSON.toJSONString(data),
                            object : TypeToken<CarSubmitResBean>() {}.type
                        )
                    )
                }
            }

            override fun onError(apiException: Throwable?) {
                // If the throwable or its message is null, toString yields the text "null", so the
                // view gets that string and never a null.
                mView?.onFail(apiException?.message.toString())
            }

        })
    }


    /**
     * Follows the same flow as buyInfo, posted to the tplBuyInfo URL. It sends user_tpl_id in
     * place of type, method, country, country_id, transportation_way and coupon_ids, and splits
     * the response on submit in the same way.
     */
    override fun tplBuyInfo(
        receiver_id: String,
        submit: String,
        user_tpl_id: String,
        memo: String
    ) {

        val map = HashMap<String, String>()
        map["receiver_id"] = receiver_id
        map["submit"] = submit
        map["user_tpl_id"] = user_tpl_id
        map["memo"] = memo

        Net.post(mContext!!, UrlUtils.tplBuyInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                //submit 不为 "1"：解析为订单信息
                if (submit != "1") {
                    mView?.onBuyInfoSuccess(
                        Convert.fromJson(
                            JSON.toJSONString(data),
                            object : TypeToken<CarSubmitOrderBean>() {}.type
                        )
                    )
                } else {
                    //submit 为 "1"：解析为提交结果
                    mView?.onBuyInfoSuccess2(
                        Convert.fromJson(
                            JSON.toJSONString(data),
                            object : TypeToken<CarSubmitResBean>() {}.type
                        )
                    )
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }

        })
    }

    override fun getCountryInfo() {
        // The country request sends an empty parameter map.
        val map = HashMap<String, String>()
        Net.post(mContext!!, UrlUtils.countryInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The response is read as a list of CountryBean before it reaches the view.
                mView?.onGetCountryInfoSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<List<CountryBean>>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {

            }

        })
    }
}
