/*
 * Holds a cart order summary. Order-wide totals and receivers sit at the top level, and there is
 * one ItemBean per store with that store's goods and coupons. Every field starts with a non-null
 * default, so a value that is never assigned reads as an empty string, zero or an empty list
 * rather than null. The amount types differ by level: the top-level totals are Doubles, while a
 * store's sum, freight and coupon_discount are Strings. Code that combines them must parse the
 * strings first, and an empty string will not parse as a number.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car

class CarSubmitOrderBean {

    var item: ArrayList<ItemBean> = ArrayList()
    var sum: Double = 0.0
    /**
     * item_num is a Double here but an Int in ItemBean. Any code that sums store counts into this
     * field has to convert between the two.
     */
    var item_num: Double = 0.0
    var freight: Double = 0.0
    var coupon_discount: Double = 0.0
    var payment_amount: Double = 0.0
    var receiver: ArrayList<ReceiverBean> = ArrayList()


    class ItemBean {
        var store_id: String = ""
        var store_name: String = ""
        var logo: String = ""
        // select_coupon_id holds a plain id string. Matching it against a CouponsBean is left to
        // the caller, which can compare it with either id or coupon_id.
        var select_coupon_id: String = ""
        var sum: String = ""
        var freight: String = ""
        var coupon_discount: String = ""
        var item_num: Int = 0
        var is_quota: Int = 0
        var payment_amount: Double = 0.0
        var coupon_name: String = ""
        // Coupons are listed per store, so each store chooses from its own list.
        var coupons: ArrayList<CouponsBean> = ArrayList()
        var goods_list: ArrayList<GoodsListBean> = ArrayList()


        class CouponsBean {

            var id: String = ""
            var store_id: String = ""
            var number: String = ""
            var name: String = ""
            var rule: String = ""
            var amount: String = ""
            var items: String = ""
            var norm: String = ""
            var num: String = ""
            var start_time: String = ""
            var expire_time: String = ""
            var create_time: String = ""
            var update_time: String = ""
            var is_expire: String = ""
            var status: String = ""
            var amount_type: String = ""
            var coupon_type: String = ""
            var cids: String = ""
            var source: String = ""
            var position: String = ""
            var get_coupon: String = ""
            var coupon_way: String = ""
            var coupon_id: String = ""
            var uid: String = ""
            var use_time: String = ""
            var use_amount: String = ""
            var payment_id: String = ""
            var order_sn: String = ""
            // isChoose is the only Boolean in the coupon and defaults to false, so every coupon
            // starts out unselected until code sets the flag.
            var isChoose: Boolean = false
        }

        class GoodsListBean {
            var id: String = ""
            var uid: String = ""
            var item_code: String = ""
            var item_id: String = ""
            var item_pid: String = ""
            var store_id: String = ""
            var number: String = ""
            var ename: String = ""
            var name: String = ""
            var spec: String = ""
            var spec_en: String = ""
            var weight: String = ""
            var price: String = ""
            var thumb: String = ""
            var quantity: String = ""
            var create_time: String = ""
            var update_time: String = ""
            var freight: String = ""
            var transport_id: String = ""
            var sdp_code: String = ""
            var promote_code: String = ""
            var status: String = ""
            var cid_1: String = ""
            var mprice: String = ""
            /**
             * is_quota exists both per goods line and per store as an Int. The two values are
             * separate and nothing here keeps them in step.
             */
            var is_quota: Int = 0
        }
    }

    class ReceiverBean {
        var user_name: String = ""
        var mobile: String = ""
        var area: String = ""
        var address: String = ""
        var receiver_id: String = ""
        /**
         * is_default is a String, so checking for the default receiver means comparing against a
         * string value rather than testing a Boolean.
         */
        var is_default: String = ""
    }
}
