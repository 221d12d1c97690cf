/*
 * Holds one refund record, filled by UserRefundOrderDetailPresenter from the refund-info reply and
 * handed to the view.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail

import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean

class UserRefundOrderDetailBean{
    /**
     * Every property starts as an empty string, so a new instance holds no nulls. Amounts,
     * statuses and times are kept as text too.
     */
    var rid : String = ""
    var uid : String = ""
    var refund_sn : String = ""
    var store_id : String = ""
    var order_id : String = ""
    var order_sn : String = ""
    var order_item_id : String = ""
    var refund_amount : String = ""
    var refund_type : String = ""
    var refund_status : String = ""
    var refund_reason : String = ""
    var buyer_msg : String = ""
    var refund_imgs : String = ""
    var receive_addr : String = ""
    var receive_user : String = ""
    var receive_phone : String = ""
    var exchange_msg : String = ""
    var seller_msg : String = ""
    var create_time : String = ""
    var refund_dif_time : String = ""
    var o_status : String = ""
    var store_name : String = ""
    var logo : String = ""
    /**
     * Items of the refunded order. The list starts empty and is filled from the decoded reply.
     */
    var orderItem : ArrayList<OrderItemBean> = ArrayList()
}
