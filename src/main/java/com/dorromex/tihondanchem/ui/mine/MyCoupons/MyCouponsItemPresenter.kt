/*
 * Posts a coupon list request with page and type to couponUserList and hands the result to the
 * attached view. The untyped response is turned back into JSON with fastjson and parsed into
 * MyCouponsItemBean with a Gson type token.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class MyCouponsItemPresenter : MyCouponsItemContract.Presenter() {

    override fun getCouponsData(type: String, p: Int) {
        val map = HashMap<String, Any>()
        map["p"] = p
        map["type"] = type
        // Throws if mContext is null.
        Net.post(mContext!!, UrlUtils.couponUserList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // With no view attached, the result is dropped.
                mView?.let {
                    it.onCouponsListSuccess(Convert.fromJson<MyCouponsItemBean>(JSON.toJSONString(data), object : TypeToken<MyCouponsItemBean>() {}.type))
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }

}
