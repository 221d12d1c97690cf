/*
 * Holds one order's detail as plain mutable fields, each scalar a String that starts empty, so an
 * absent value reads as "" instead of null. The nested OrderShipBean carries the delivery address
 * and ShipBean the shipment record. MyOrderDetailContract.View receives a filled instance through
 * onOrderListSuccess.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail

import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.RefundInfoBean

import java.util.ArrayList

class MyOrderDetailBean {
    var id: String = ""
    var uid: String = ""
    var item_ids: String = ""
    var order_sn: String = ""
    var store_name: String = ""
    var logo: String = ""
    var o_status: String = ""
    var payment_id: String = ""
    var payment_type: String = ""
    var total_amount: String = ""
    var total_price: String = ""
    var total_quantity: String = ""
    var delivery_fee: String = ""
    var memo: String = ""
    var create_time: String = ""
    var payment_time: String = ""
    var status: String = ""
    var shipping_time: String = ""
    var complete_time: String = ""
    var is_packed: String = ""
    var coupon_amount: String = ""
    var store_id: String = ""
    var is_settle: String = ""
    var delivery_name: String = ""
    var delivery_type: String = ""
    /**
     * Starts as an empty list, so callers can iterate it without a null check even when nothing is
     * assigned.
     */
    var orderItem: ArrayList<OrderItemBean> = ArrayList()
    /**
     * Nullable, unlike the String fields, so readers must handle null here and in order_ship.
     */
    var refund_info: RefundInfoBean? = null
    var order_ship: OrderShipBean? = null
    /**
     * lateinit: reading it before it has been assigned throws UninitializedPropertyAccessException
     * instead of returning a default.
     */
    lateinit var ship: ShipBean

    class OrderShipBean {
        var id: String = ""
        var payment_id: String = ""
        var ship_uname: String = ""
        var ship_mobile: String = ""
        var ship_phone: String = ""
        var ship_province: String = ""
        var ship_district: String = ""
        var ship_city: String = ""
        var ship_area: String = ""
        var ship_address: String = ""
        var ship_zipcode: String = ""
        var create_time: String = ""
        var update_time: String = ""
        var lng: String = ""
        var lat: String = ""
        var gg_lat: String = ""
        var gg_lng: String = ""
    }

    class ShipBean {
        var id: String = ""
        var delivery_sn: String = ""
        var delivery_name: String = ""
        var create_time: String = ""
        var memo: String = ""
    }
}
