/*
 * Posts product-detail actions, marking a favorite and adding to cart, to the server and reports
 * results to the attached view. Each method fills a form map, calls Net.post with mContext, which
 * throws if null, and passes the callback result to mView, skipping it when no view is attached.
 */
package com.dorromex.tihondanchem.ui.good

import android.content.Context

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

import java.util.HashMap

class GoodDeatilPresenter : GoodDetailContract.Presenter() {

    override fun favSet(fid: String) {
        val map = HashMap<String, String>()
        map["fid"] = fid
        Net.post(mContext!!, UrlUtils.favSet, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The info text is encoded as a JSON string and parsed back to a String before the
                // view receives it.
                mView?.onFavSetSuccess(Convert.fromJson<String>(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                // A missing exception or message reaches the view as the text "null".
                mView?.onFail(apiException?.message.toString())
                mView?.onError()
            }
        })
    }

    override fun addCart(item_id: String, quantity: String, spc_code: String) {
        val map = HashMap<String, String>()
        map["item_id"] = item_id
        map["quantity"] = quantity
        map["spc_code"] = spc_code
        Net.post(mContext!!, UrlUtils.addCart, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onAddCartSuccess(Convert.fromJson<String>(JSON.toJSONString(info), object : TypeToken<String>() {}.type))

            }

            override fun onError(apiException: Throwable?) {
                // Unlike favSet, a failure here calls only onFail, not onError.
                mView?.onFail(apiException?.message.toString())
            }
        })
    }
}
