/*
 * Posts order_id to UrlUtils.orderItems through Net, then serializes the returned data back to
 * JSON with fastjson and parses it into List<RefundListBean> with a Gson TypeToken for the view.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

import java.util.HashMap

class RefundListPresenter : RefundListContract.Presenter() {
    override fun orderItems(order_id: String) {
        val map = HashMap<String, String>()
        map["order_id"] = order_id
        // mContext must be set before this call, or !! throws.
        Net.post(mContext!!, UrlUtils.orderItems, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // If the view is gone when the response arrives, the conversion is skipped.
                if (mView != null) {
                    val jsonString = JSON.toJSONString(data)
                    val type = object : TypeToken<List<RefundListBean>>() {}.type
                    mView?.onOrderItemsSuccess(Convert.fromJson(jsonString, type))
                }
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

}
