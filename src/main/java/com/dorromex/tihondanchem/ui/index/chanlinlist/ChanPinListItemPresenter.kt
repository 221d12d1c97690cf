/*
 * Fetches one page of products for the list fragment and hands the parsed result back to its view.
 * getGoodsData posts page, cid, rec_id and order_type to UrlUtils.getItems, and the view receives
 * either onGetGoodsDataSuccess or onError.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ChanPinListItemPresenter : ChanPinListItemContract.Presenter() {
    override fun getGoodsData(page: Int, cid: String, order_type: String, rec_id: String) {
        val map = HashMap<String, Any>()
        map.put("cid", cid)
        map.put("rec_id", rec_id)
        map.put("p", page)
        map.put("order_type", order_type)
        // mContext!! throws if no context is set. The reply data is turned back into JSON with
        // fastjson and then parsed into ChanPinListBean with a Gson TypeToken.
        Net.post(mContext!!, UrlUtils.getItems, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onGetGoodsDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<ChanPinListBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
