/*
 * Pairs the refund list screen with its presenter: the presenter loads the list by refund type and
 * page p, and cancels or deletes a refund by rid, and each outcome goes back through the view
 * callback of the same name.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class RefundServiceContract {
    interface View : BaseView {

        fun onOrderRefundRefundListSuccess(bean: RefundServiceBean)
        fun orderRefundCancelSuccess(info: String)
        fun delRefundOrderSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun orderRefundRefundList(refundType: String, p: Int)
        abstract fun orderRefundCancel(rid: String)
        abstract fun delRefundOrder(rid: String)

    }
}
