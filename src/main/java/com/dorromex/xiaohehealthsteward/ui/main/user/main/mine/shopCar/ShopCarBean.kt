/*
 * Holds the shopping cart as received: a cart-wide select flag and total, groups that each carry
 * their own flags and goods, and for each good its ids, display fields, price, quantity and
 * selection status.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar

import java.io.Serializable

class ShopCarBean : Serializable {
    /**
     * Every field starts with a non-null default, so an empty instance has empty strings, zeros
     * and empty lists rather than nulls.
     */
    var all_status = 0
    var sum = ""
    var list: ArrayList<ListBean> = ArrayList()

    class ListBean {
        var is_coupon: Int = 0
        var shop_select_status: Int = 0
        var goods_list: ArrayList<GoodsListBean> = ArrayList()

        class GoodsListBean {
            var check_spec: Int = 0
            var id: String = ""
            var uid: String = ""
            var item_code: String = ""
            var item_id: String = ""

            var item_pid: String = ""

            var store_id: String = ""
            var number: String = ""
            var name: String = ""
            var spec: String = ""
            var weight: String = ""
            var price: String = ""
            var thumb: String = ""
            // Kept as a string and shown directly in the adapter's quantity text.
            var quantity: String = ""
            var create_time: String = ""
            var update_time: String = ""

            var freight: String = ""
            var transport_id: String = ""

            var sdp_code = ""
            var promote_code: String = ""

            var status: String = "" //状态 1:选中商品 2:未选中
            var is_otc = ""
        }
    }
}
