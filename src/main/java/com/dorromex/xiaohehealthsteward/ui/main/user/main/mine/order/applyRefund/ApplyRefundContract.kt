/*
 * Declares the refund-application screen's presenter and view pair: the presenter submits a return
 * request or loads order details, and the view receives success results or an onFail message.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail.MyOrderDetailBean

class ApplyRefundContract {

    abstract class Presenter : BasePresent<View>() {

        abstract fun addOrderReturn(order_id: String, order_item_id: String, refund_type: String, reason: String, buyer_msg: String, images: String)

        abstract fun getOrderDetail(order_id: String)

    }

    interface View : BaseView {
        /**
         * Receives the error text from either presenter request.
         */
        fun onFail(info: String)

        fun onAddOrderReturnSuccess(info: String)

        fun onOrderDetailSuccess(bean: MyOrderDetailBean)

    }

}
