/*
 * Holds a coupon list response: count, limit and the ResultBean rows, with every field starting at
 * 0, an empty list or an empty string.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

class MyCouponsItemBean {
    var count: Int = 0
    var limit: Int = 0
    var result: ArrayList<ResultBean> = arrayListOf()

    class ResultBean {
        var id: String = ""
        var status: String = ""
        var store_id: String = ""
        var amount: String = ""
        var amount_type: String = ""
        var coupon_type: String = ""
        var expire_time: String = ""
        var name: String = ""
        var norm: String = ""
        var start_time: String = ""
        // This field is read through is_expire() and written through set_expire. The adapter greys
        // a row when it reads "1" and status is not "1".
        private var is_expire: String = ""
        fun is_expire(): String{
            return is_expire
        }
        fun set_expire(is_expire: String){
            this.is_expire=is_expire
        }
    }
}
