/*
 * Holds one refund record for an order item.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

class RefundInfoBean {
    var rid:String = ""
    var order_item_id:String = ""
    var refund_status:String= ""
    var refund_type:String= ""
    var refund_amount:String= ""
    var refund_reason:String= ""
    var create_time:String= ""
    /**
     * Starts as an empty list, not null.
     */
    var refund_imgs: ArrayList<String> = ArrayList()
}
