/*
 * Sends the order-list query and the per-order actions (cancel, confirm receipt, delete, cancel
 * refund, remind delivery) to the server and passes each result to the view. Every method fills a
 * string-keyed parameter map, posts it with Net.post under the presenter's mContext, and converts
 * the response in the callback before calling the matching view method. mContext is forced with
 * !!, so it must be set before any call or a NullPointerException is thrown. mView is accessed
 * with ?., so a result that arrives while it is null is dropped.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class MyOrderItemPresenter: MyOrderItemContract.Presenter(){


    /**
     * Asks for one page of orders filtered by status and search text. The three arguments go out
     * unchanged as o_status, p and keywords.
     */
    override fun orderList(o_status: String, p: Int, keywords: String) {
        val map = HashMap<String, Any?>()
        map["o_status"] = o_status
        map["p"] = p
        map["keywords"] = keywords
        Net.post(mContext!!, UrlUtils.orderList,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // The payload is in data, not info. fastjson writes it back out as JSON text, and
                // Convert.fromJson reads that text into MyOrderItemBean through the Gson
                // TypeToken.
                mView?.onOrderListSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<MyOrderItemBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                // Of the methods here, only orderList passes a failure on to the view.
                mView?.onError()
            }
        })
    }

    override fun cancelOrder(order_id: String) {
        val map = HashMap<String, Any?>()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.cancelOrder,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // Unlike orderList, this uses the info message, not data. The String is written as
                // a JSON string and read back as String, so the view gets the message text.
                mView?.onCancelOrderSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun receipt(order_id: String) {
        val map = HashMap<String, Any?>()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.receipt,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // Uses the same info-to-String round trip as cancelOrder.
                mView?.onReceiptSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun delOrder(order_id: String, type: String) {
        val map = HashMap<String, Any?>()
        map["order_id"] = order_id
        // type is sent alongside order_id exactly as the caller gives it.
        map["type"] = type
        Net.post(mContext!!, UrlUtils.delOrder,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onDelOrderSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun orderRefundCancel(rid: String) {
        val map = HashMap<String, Any?>()
        // This request is keyed by the refund id rid, not by order_id.
        map["rid"] = rid
        Net.post(mContext!!, UrlUtils.orderRefundCancel,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onOrderRefundCancelSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun orderRemindDelivery(order_id: String) {
        val map = HashMap<String, Any?>()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.orderRemindDelivery,map,object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // Uses the same info-to-String round trip as the other action callbacks.
                mView?.onOrderRemindDeliverySuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }




}
