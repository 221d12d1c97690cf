/*
 * Holds one item of a refund record as plain strings, numbers included, each defaulting to empty;
 * being Serializable, it can be carried in Intent or Bundle extras.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou

import java.io.Serializable

class ShouHouTuiKuanOrderItemBean : Serializable {
    var id: String = ""
    var order_id: String = ""
    var item_code: String = ""
    var item_id: String = ""
    var name: String = ""
    var thumb: String = ""
    var spec: String = ""
    var price: String = ""
    var coupon_discount: String = ""
    var store_discount: String = ""
    var quantity: String = ""
    var sub_total: String = ""
    var is_quota: String = ""
}
