/*
 * Requests one page of on-sale items and passes the parsed page to the view, or calls the view's
 * onError when the request fails.
 */
package com.dorromex.fuoshi.ui.index.huodongchanpin

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.ui.index.huodongchanpin.HuoDongChanPinContract
import com.dorromex.tihondanchem.util.Convert

class HuoDongChanPinPresenter(): HuoDongChanPinContract.Presenter() {
    override fun getHuoDongData(page: Int) {
        val map = HashMap<String, Any>()
        map.put("is_sale", "1")
        map.put("p", page)

        Net.post(mContext!!, UrlUtils.getItems, map, object : Net.Callback {
            override fun onSuccess(data:Any?, info: String?) {
                // The untyped payload is serialized back to JSON with fastjson, then
                // Convert.fromJson gets a Gson TypeToken type to turn it into a typed
                // ChanPinListBean.
                mView?.onGetHuoDongDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<ChanPinListBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
