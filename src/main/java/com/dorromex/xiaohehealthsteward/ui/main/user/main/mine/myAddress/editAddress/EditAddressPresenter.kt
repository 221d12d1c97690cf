/*
 * Backs the address editor: region lookups and address saves go through Net.post with the same
 * convert-then-notify pattern, passing results to the view or calling onError. Place searches
 * instead go straight through OkGo to an external map endpoint and only log the reply body.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress

import android.util.Log
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

class EditAddressPresenter : EditAddressContract.Presenter() {

    override fun getRegionList(id: String, type: Int) {
        val map = hashMapOf<String, String>()
        map["id"] = id

        Net.post(mContext!!, UrlUtils.getArea, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The caller's type is passed back untouched, so the view can tell which region
                // level this list fills.
                mView?.getRegionListSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<List<AreaBean>>() {}.type), type)
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun addAddress(id: String, name: String, mobile: String, is_default: String, area: String, address: String) {
        val map = hashMapOf<String, String>()
        // An empty id sends no id field at all; only a non-empty id is posted.
        if (id.isNotEmpty()) {
            map["id"] = id
        }
        map["name"] = name
        map["mobile"] = mobile
        map["is_default"] = is_default
        map["area"] = area
        map["address"] = address

        Net.post(mContext!!, UrlUtils.addAddress, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The save result comes from info rather than data.
                mView?.addAddressSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun getBaiduAddress(query: String, latitude: String, longitude: String, radius: String, output: String, ak: String) {
        OkGo.get<String>("https://api.map.baidu.com/place/v2/search")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("query", query)
                .params("location", "$latitude,$longitude")
                .params("radius", radius)
                .params("output", output)
                .params("ak", ak)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Log.i(">>>>>>数据", response.body())
                    }
                })
    }

}
