/*
 * Defines the contract for posting a review of one order item. The view gets either the success
 * info or a failure message.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class OrderEvaluateContract {
    interface View : BaseView {

        fun onOrderAddCommentSuccess(info: String)

        fun onFail(info: String)
    }

    abstract class Presenter : BasePresent<View>() {

        abstract fun orderAddComment(
            order_item_id: String,
            star_amount: String,
            comment: String,
            image: String
        )
    }
}
