/*
 * Mirrors a paged coupon response of count, limit and a result list. Each ResultBean keeps the
 * server values as strings, except is_have, which the adapter reads as an Int flag.
 */
package com.dorromex.tihondanchem.ui.good.product

class CouponsListBean {

    var count: Int = 0
    var limit: Int = 0
    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean {

        var id: String = ""
        var store_id: String = ""
        var name: String = ""
        var amount: String = ""
        var norm: String = ""
        var num: String = ""
        var surplus: String = ""
        var start_time: String = ""
        var expire_time: String = ""
        var create_time: String = ""
        var update_time: String = ""
        var is_expire: String = ""
        var status: String = ""
        var amount_type: String = ""
        var coupon_type: String = ""
        var items: String = ""
        var cids: String = ""
        var is_have: Int = 0


    }
}
