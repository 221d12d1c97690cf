/*
 * Holds one line item of an order, with its product, price, quantity and refund fields. It
 * implements java.io.Serializable, so instances can go through Java serialization.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import java.io.Serializable

class OrderItemBean : Serializable {
    var id:String = ""
    var order_id:String = ""
    var item_code:String= ""
    var item_id :String= ""
    var name :String= ""
    var thumb :String= ""
    var spec :String= ""
    var price :String= ""
    var coupon_discount :String= ""
    var quantity :String= ""
    var sub_total:String = ""
    var refund_order :String= ""
    var refund_status :String= ""
    var refund_type :String= ""
    /**
     * This and refund_id are Int and default to 0. Every other field is a String that starts
     * empty.
     */
    var is_allow_refund :Int= 0
    var is_comment :String= ""
    var refund_dif_time :String= ""

    var refund_id:Int= 0
}
