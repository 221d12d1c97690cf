/*
 * Pairs a presenter that fetches one order's items by order_id with a view that receives them as
 * RefundListBean objects.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class RefundListContract {
    abstract class Presenter : BasePresent<RefundListContract.View>() {
        abstract fun orderItems(order_id: String)

    }

    interface View : BaseView {
        fun onOrderItemsSuccess(list: List<RefundListBean>)
    }
}
