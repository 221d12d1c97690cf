/*
 * Pairs the order list presenter with its view. Each of the six presenter actions has a matching
 * success callback. Only the list callback carries data, a MyOrderItemBean; the others pass an
 * info string.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyOrderItemContract {
    /**
     * No failure callback is declared here, so errors have no path to the view through this
     * contract.
     */
    interface View : BaseView {

        // 取消订单回调
        fun onCancelOrderSuccess(info: String)

        // 获取订单列表回调
        fun onOrderListSuccess(bean: MyOrderItemBean)

        // 申请退款/退货取消操作回调
        fun onOrderRefundCancelSuccess(info: String)

        // 订单提醒发货操作回调
        fun onOrderRemindDeliverySuccess(info: String)

        // 删除订单回调
        fun onDelOrderSuccess(info: String)

        // 收货回调
        fun onReceiptSuccess(info: String)
    }

    /**
     * orderList takes an Int alongside the status and keywords strings, and delOrder takes a type
     * string beside the order id.
     */
    abstract class Presenter : BasePresent<View>() {

        // 取消订单
        abstract fun cancelOrder(order_id: String)

        // 获取订单列表
        abstract fun orderList(
            o_status: String,
            p: Int,
            keywords: String
        )

        // 申请退款/退货取消操作
        abstract fun orderRefundCancel(rid: String)

        // 订单提醒发货操作
        abstract fun orderRemindDelivery(order_id: String)

        // 删除订单
        abstract fun delOrder(
            order_id: String,
            type: String
        )

        // 收货
        abstract fun receipt(order_id: String)

    }
}
