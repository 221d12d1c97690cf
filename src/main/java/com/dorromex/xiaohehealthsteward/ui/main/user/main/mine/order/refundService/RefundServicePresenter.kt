/*
 * Sends refund-list, refund-cancel and refund-delete requests through Net.post and passes each
 * reply to the attached view. Every method builds a HashMap of request parameters, posts it with
 * mContext, and in the callback converts the reply before calling the matching view method.
 * mContext must be set before any call, or the !! throws.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class RefundServicePresenter : RefundServiceContract.Presenter(){
    override fun orderRefundRefundList(refundType: String, p: Int) {
        val map = HashMap<String, Any>()
        map["refundType"] = refundType
        map["p"] = p

        Net.post(mContext!!, UrlUtils.orderRefundRefundList, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                // The untyped payload t is written back to JSON text by fastjson and decoded into
                // RefundServiceBean, with the anonymous TypeToken subclass carrying the full
                // target type to Convert.
                mView?.onOrderRefundRefundListSuccess(Convert.fromJson<RefundServiceBean>(
                    JSON.toJSONString(t), object : TypeToken<RefundServiceBean>() {}.type))
            }

            override fun onError(error: Throwable?) {
                // In this file, only the list request passes a failure on to the view.
                mView?.onError()
            }
        })
    }

    override fun orderRefundCancel(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid

        Net.post(mContext!!, UrlUtils.orderRefundCancel, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                // For cancel and delete the result is built from msg, not t: the message is
                // serialized to JSON text and decoded back as a String.
                mView?.orderRefundCancelSuccess(Convert.fromJson<String>(
                    JSON.toJSONString(msg), object : TypeToken<String>() {}.type
                ))
            }

            override fun onError(error: Throwable?) {
            }
        })
    }

    override fun delRefundOrder(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid

        Net.post(mContext!!, UrlUtils.delRefundOrder, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                mView?.delRefundOrderSuccess(Convert.fromJson<String>(
                    JSON.toJSONString(msg), object : TypeToken<String>() {}.type
                ))
            }

            override fun onError(error: Throwable?) {
            }
        })
    }
}
