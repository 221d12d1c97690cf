/*
 * Implements the refund contract by posting form maps through Net and passing the results back to
 * the attached view. Both requests need mContext to be set before they are called, and both drop
 * their result silently when mView is null.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail.MyOrderDetailBean

class ApplyRefundPresenter : ApplyRefundContract.Presenter() {

    override fun getOrderDetail(order_id: String) {

        val map = HashMap<String, String>()

        map["order_id"] = order_id

        // The response data is written back to a JSON string with fastjson and then parsed into a
        // MyOrderDetailBean, using a Gson TypeToken for the target type.
        Net.post(mContext!!, UrlUtils.orderDetail, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onOrderDetailSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<MyOrderDetailBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                // Kotlin's toString on a null value yields the text "null", so the view gets
                // "null" when either the exception or its message is missing.
                mView?.onFail(apiException?.message.toString())
            }

        })

    }

    override fun addOrderReturn(order_id: String, order_item_id: String, refund_type: String, reason: String, buyer_msg: String, images: String) {
        val map = HashMap<String, String>()

        map["order_id"] = order_id
        map["order_item_id"] = order_item_id
        map["refund_type"] = refund_type
        map["reason"] = reason
        map["buyer_msg"] = buyer_msg
        map["images"] = images

        Net.post(mContext!!, UrlUtils.addOrderReturn, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {

                // The success text comes from info, not data; it is wrapped as a JSON string and
                // converted back to a String for the view.
                mView?.onAddOrderReturnSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))

            }

            override fun onError(apiException: Throwable?) {

                mView?.onFail(apiException?.message.toString())

            }

        })
    }


}
