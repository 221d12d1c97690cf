/*
 * Loads the items of one order for the evaluate screen. It posts the order id, turns the response
 * data into a list of RefundListBean and hands that list to the view.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListBean

class EvaluatePresenter : EvaluateContract.Presenter() {

    override fun orderItems(order_id: String) {
        val map = HashMap<String, String>()
        map["order_id"] = order_id

        // mContext must be set before this call, since the !! throws if it is null. The view is
        // reached through ?., so a detached view simply gets nothing.
        Net.post(mContext!!, UrlUtils.orderItems, map, object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // The callback gives only Any?, so the data is written back to JSON with fastjson
                // and then parsed into the generic list type.
                mView?.onOrderItemsSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<List<RefundListBean>>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }
}
