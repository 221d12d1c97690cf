/*
 * Loads one refund record by its rid and lets the user cancel or delete it, each through Net.post
 * with a single rid parameter. Replies reach the view only while mView is attached. mContext must
 * be non-null when a method runs, or the !! throws. The detail call decodes the payload t into
 * UserRefundOrderDetailBean, while cancel and delete pass on the server's msg.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class UserRefundOrderDetailPresenter : UserRefundOrderDetailContract.Presenter() {

    override fun delRefundOrder(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid

        Net.post(mContext!!, UrlUtils.delRefundOrder, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                // msg is serialized to JSON text and read back as a String, so the view gets a
                // String built from msg rather than from t.
                mView?.delRefundOrderSuccess(Convert.fromJson<String>(
                    JSON.toJSONString(msg), object : TypeToken<String>() {}.type
                ))
            }

            override fun onError(error: Throwable?) {
            }
        })
    }

    override fun orderRefundCancel(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid

        Net.post(mContext!!, UrlUtils.orderRefundCancel, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                mView?.onOrderRefundCancelSuccess(Convert.fromJson<String>(
                    JSON.toJSONString(msg), object : TypeToken<String>() {}.type
                ))
            }

            override fun onError(error: Throwable?) {
            }
        })
    }

    override fun userOrderRefundInfo(rid: String) {
        val map = HashMap<String, Any>()
        map["rid"] = rid

        Net.post(mContext!!, UrlUtils.orderRefundRefundInfo, map, object :
            Net.Callback {
            override fun onSuccess(t: Any?, msg: String?) {
                // Re-encodes the untyped payload with fastjson and decodes it into the bean,
                // including its orderItem list, using the TypeToken's full type.
                mView?.onShopOrderRefundInfoSuccess(
                    Convert.fromJson<UserRefundOrderDetailBean>(
                    JSON.toJSONString(t), object : TypeToken<UserRefundOrderDetailBean>() {}.type)
                )
            }

            override fun onError(error: Throwable?) {
            }
        })
    }
}
