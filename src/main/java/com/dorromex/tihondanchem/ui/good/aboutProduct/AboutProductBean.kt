/*
 * Holds one page of related products parsed from the server reply. Every field has a default, so a
 * missing JSON key leaves an empty string, zero or an empty list rather than null.
 */
package com.dorromex.tihondanchem.ui.good.aboutProduct

/**
 * 相关产品
 */
class AboutProductBean {

    var count: Int = 0
    var limit: Int = 0
    var result: ArrayList<ResultBean> = ArrayList()

    /**
     * Every field of an entry, prices and counts included, is held as a String.
     */
    class ResultBean {
        var id: String = ""
        var name: String = ""
        var cid_1: String = ""
        var cid_2: String = ""
        var cid_3: String = ""
        var subname: String = ""
        var price: String = ""
        var mprice: String = ""
        var thumb: String = ""
        var searchnum: String = ""
        var buynum: String = ""
        var create_time: String = ""
        var update_time: String = ""
        var viewnum: String = ""
        var video: String = ""
        var is_recommend: String = ""
        var avg_amount: String = ""
    }
}
