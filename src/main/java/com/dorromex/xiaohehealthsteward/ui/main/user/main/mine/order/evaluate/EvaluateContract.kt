/*
 * Declares the evaluation list's presenter and view pair: orderItems(order_id) is requested, and
 * the result arrives as a RefundListBean list.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListBean

class EvaluateContract {

    abstract class Presenter : BasePresent<View>() {

        abstract fun orderItems(order_id: String)

    }

    interface View : BaseView {
        fun onOrderItemsSuccess(list: List<RefundListBean>)

    }

}
