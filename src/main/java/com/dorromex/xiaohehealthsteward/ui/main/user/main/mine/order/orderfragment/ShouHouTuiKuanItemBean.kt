/*
 * Holds the refund-list response: a count string and a list of Serializable ResultBean refund
 * records. Each record carries its goods rows for the adapter's nested list.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import com.dorromex.tihondanchem.ui.mine.shouhou.ShouHouTuiKuanOrderItemBean

import java.io.Serializable

class ShouHouTuiKuanItemBean : Serializable{
    var count: String = ""
    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean : Serializable {
        var rid: String = ""
        var uid: String = ""
        var refund_sn: String = ""
        var store_id: String = ""
        var order_id: String = ""
        var order_sn: String = ""
        var order_item_id: String = ""
        var refund_amount: String = ""
        var refund_type: String = ""
        // Compared as text in the adapter, so a code must arrive as the exact string, such as
        // "101".
        var refund_status: String = ""
        var refund_reason: String = ""
        var refund_imgs: String = ""
        var seller_msg: String = ""
        var create_time: String = ""
        var store_name: String = ""
        var logo: String = ""
        var refund_dif_time: String = ""
        // Defaults to an empty list, so a record without goods shows an empty nested list.
        var orderItem: ArrayList<ShouHouTuiKuanOrderItemBean> = ArrayList()
    }
}
