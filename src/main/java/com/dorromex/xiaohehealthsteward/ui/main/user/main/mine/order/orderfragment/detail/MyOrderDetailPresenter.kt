/*
 * Sends order actions from one order's detail screen to the server and reports the results back to
 * the attached view. Each method builds a form map, usually keyed by order_id, posts it through
 * Net.post with the presenter's context, and replies from an anonymous callback. The detail
 * request gives the view the response data as a MyOrderDetailBean, while the action requests give
 * it the info message as a String. Views are reached through the nullable mView, so a detached
 * view receives nothing.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class MyOrderDetailPresenter : MyOrderDetailContract.Presenter() {
    /**
     * Precondition: mContext must be set before this is called, or the !! assertion throws before
     * any request is sent.
     */
    override fun orderDetail(order_id: String) {
        val map: MutableMap<String, String> = HashMap()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.orderDetail, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                // The untyped data payload is serialized to JSON with fastjson and then parsed
                // again with Convert.fromJson against the MyOrderDetailBean type, turning whatever
                // structure Net delivered into the bean.
                mView?.onOrderListSuccess(Convert.fromJson(JSON.toJSONString(data),
                        object : TypeToken<MyOrderDetailBean?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                // If the exception is null, the view gets the text "null", because toString on a
                // null String? yields that text.
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

    override fun cancelOrder(order_id: String) {
        val map: MutableMap<String, String> = HashMap()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.cancelOrder, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                // Reads info rather than data: the message is encoded as a JSON string literal and
                // decoded back as a String, so the view gets the server's message text.
                mView?.onCancelOrderSuccess(Convert.fromJson(JSON.toJSONString(info),
                        object : TypeToken<String?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun receipt(order_id: String) {
        val map: MutableMap<String, String> = HashMap()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.receipt, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onReceiptSuccess(Convert.fromJson(JSON.toJSONString(info),
                        object : TypeToken<String?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun delOrder(order_id: String, type: String) {
        val map: MutableMap<String, String> = HashMap()
        map["order_id"] = order_id;
        // The caller's type value is sent with order_id without change.
        map["type"] = type;
        Net.post(mContext!!, UrlUtils.delOrder, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onDelOrderSuccess(Convert.fromJson(JSON.toJSONString(info),
                        object : TypeToken<String?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun orderRefundCancel(rid: String) {
        val map: MutableMap<String, String> = HashMap()
        // Refund cancellation is keyed by the refund record id rid, not by order_id.
        map["rid"] = rid
        Net.post(mContext!!, UrlUtils.orderRefundCancel, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onOrderRefundCancelSuccess(Convert.fromJson(JSON.toJSONString(info),
                        object : TypeToken<String?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun orderRemindDelivery(order_id: String) {
        val map: MutableMap<String, String> = HashMap()
        map["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.orderRemindDelivery, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onOrderRemindDeliverySuccess(Convert.fromJson(JSON.toJSONString(info),
                        object : TypeToken<String?>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }
}
