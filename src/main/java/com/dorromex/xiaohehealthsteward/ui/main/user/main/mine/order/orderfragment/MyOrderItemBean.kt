/*
 * Holds one server response for the order list: a count plus result entries. Each entry carries
 * ids, a status, money fields kept as strings, and its line items.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import java.io.Serializable

class MyOrderItemBean : Serializable {
    var count: String = ""

    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean : Serializable {
        // Stays null unless the JSON supplies refund_info.
        var refund_info: RefundInfoBean? = null
        var order_id: String = ""
        var uid: String = ""
        var payment_id: String = ""
        var store_id: String = ""
        var order_sn: String = ""
        var o_status: String = ""
        // Amount fields start as "0" while other strings start empty, so an amount the JSON leaves
        // out still holds numeric text.
        var total_amount: String = "0"
        var total_price: String = "0"
        var coupon_amount: String = "0"
        var delivery_fee: String = "0"
        var delivery_type: String = ""
        var complete_time: String = ""


        var is_settle: String = ""

        var total_quantity: String = ""
        var orderItem: ArrayList<OrderItemBean> = ArrayList()
    }


}
