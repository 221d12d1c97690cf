/*
 * Posts the refund-list, cancel and delete requests through Net.post, each with a HashMap of
 * parameters, and passes the parsed results to the view. mContext!! throws NullPointerException
 * when no context is set. The mView?. calls drop results silently if no view is attached.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils

class ShouHouTuiKuanItemPresenter : ShouHouTuiKuanItemContract.Presenter(){


    override fun refundList(refundType: String,p:Int) {
        val map = HashMap<String, Any>()
        map["refundType"] = refundType
        map["p"] = p
        Net.post(mContext!!, UrlUtils.refundList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // fastjson writes data back to JSON, and Gson reads it again into
                // ShouHouTuiKuanItemBean.
                mView?.getRefundListSuccess(com.dorromex.tihondanchem.util.Convert.fromJson<ShouHouTuiKuanItemBean>(JSON.toJSONString(data), object : TypeToken<ShouHouTuiKuanItemBean>() {}.type))
            }
            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun orderRefundCancel(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid
        Net.post(mContext!!, UrlUtils.orderRefundCancel, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The info message is quoted and parsed back: ok becomes "ok", then ok again. data
                // is not used.
                mView?.onOrderRefundCancelSuccess(com.dorromex.tihondanchem.util.Convert.fromJson<String>(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }
            // Errors are ignored here, so the view gets no callback on failure.
            override fun onError(apiException: Throwable?) {}
        })
    }

    override fun delRefundOrder(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid
        Net.post(mContext!!, UrlUtils.delRefundOrder, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.delRefundOrderSuccess(com.dorromex.tihondanchem.util.Convert.fromJson<String>(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }
            override fun onError(apiException: Throwable?) {}
        })
    }
}
