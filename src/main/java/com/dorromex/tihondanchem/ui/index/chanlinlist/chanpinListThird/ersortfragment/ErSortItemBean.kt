/*
 * Mutable data holders for a page of sorted goods: item results, banners and a total count, with
 * nested types for one banner and one item.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment

class ErSortItemBean {
    /**
     * Both lists stay null until assigned, so readers must null-check them.
     */
    var       result: List<ResultBean>? = null
    var banner: List<BannerBean>? = null
    var count: Int = 0


    class BannerBean {
        var id: String = ""
        var title: String = ""
        var src: String = ""
        var type: String = ""
        var item_id: String = ""
        var link: String = ""
    }

    class ResultBean {
        var id: String = ""
        var cid_1: String = ""
        var price: String = ""
        var buynum: String = ""
        var name: String = ""
        var thumb: String = ""
        var store_id: String = ""
        var company_address: String = ""
        var circles: String = ""
        var label: String = ""
        var juli: String = ""
        var city: String = ""
        var counties: String = ""
        var circles_name: String = ""
        var activity: List<String>? = null
        var item_score: Double = 0.toDouble()
        /**
         * Unlike item_score, which defaults to 0.0, this stays null when unset, so a missing value
         * differs from zero.
         */
        var star_amount: Double? = null
    }
}
