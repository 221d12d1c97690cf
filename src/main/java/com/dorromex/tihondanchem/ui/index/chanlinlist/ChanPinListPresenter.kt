/*
 * Posts rec_id to the getRecCategory endpoint and hands the parsed ChanPinTopFristBean to the
 * attached view. Errors are ignored, so the view gets nothing on failure.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ChanPinListPresenter : ChanPinListContract.Presenter() {
    override fun getTopData(rec_id: String) {
        val map: MutableMap<String, String> = HashMap()
        map["rec_id"] = rec_id
        Net.post(mContext!!, UrlUtils.getRecCategory, map, object : Net.Callback {
            override fun onError(apiException: Throwable?) {

            }

            override fun onSuccess(data: Any?, info: String?) {
                if (mView != null) {
                    // The callback delivers an untyped object, so it is turned back into JSON text
                    // and parsed with a Gson type token into the bean.
                    val jsonString = JSON.toJSONString(data)
                    val type = object : TypeToken<ChanPinTopFristBean>() {}.type
                    mView!!.onTopDataSuccess(Convert.fromJson(jsonString, type))

                }
            }
        })
    }
}
