/*
 * Defines how the order-detail screen and its presenter talk: the Presenter's abstract actions
 * take an order id, or a refund id for orderRefundCancel, and results return through the View
 * callbacks. orderDetail's result arrives as a MyOrderDetailBean, other outcomes as String
 * messages, with onFail the shared failure callback.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyOrderDetailContract {
    interface View : BaseView {
        fun onCancelOrderSuccess(info: String)
        fun onOrderListSuccess(bean: MyOrderDetailBean)
        fun onDelOrderSuccess(info: String)
        fun onReceiptSuccess(info: String)
        fun onOrderRefundCancelSuccess(info: String)
        fun onOrderRemindDeliverySuccess(info: String)
        fun onFail(info :String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun cancelOrder(order_id: String)
        abstract fun orderDetail(order_id: String)
        abstract fun delOrder(order_id: String, type: String)
        abstract fun receipt(order_id: String)
        abstract fun orderRefundCancel(rid: String)
        abstract fun orderRemindDelivery(order_id: String)
    }
}
