/*
 * Posts a review for one order item and reports the outcome to the view. All four fields go to the
 * comment endpoint as strings; success passes on the server's info text, and errors pass on the
 * exception message.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class OrderEvaluatePresenter : OrderEvaluateContract.Presenter() {

    override fun orderAddComment(
        order_item_id: String,
        star_amount: String,
        comment: String,
        image: String
    ) {
        val map = HashMap<String, String>()
        map["order_item_id"] = order_item_id
        map["star_amount"] = star_amount
        map["comment"] = comment
        map["image"] = image

        Net.post(mContext!!, UrlUtils.orderAddComment, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The info string, not data, reaches the view; encoding it as JSON and parsing it
                // back as a String yields the text again.
                mView?.onOrderAddCommentSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(info),
                        object : TypeToken<String>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                // A null exception or a null message becomes the text "null" through toString().
                mView?.onFail(apiException?.message.toString())
            }
        })
    }
}
