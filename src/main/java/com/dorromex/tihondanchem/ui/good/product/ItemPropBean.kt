/*
 * Serializable model of a product property and its options. Each OptionBean carries isSelected and
 * isCanSelected flags, both starting false, beside its server fields.
 */
package com.dorromex.tihondanchem.ui.good.product

import java.io.Serializable

class ItemPropBean : Serializable {

    var prp_id: String = ""
    var name: String = ""
    var cname: String = ""
    var ename: String = ""
    var option: ArrayList<OptionBean> = ArrayList()

    class OptionBean : Serializable {

        var isSelected: Boolean = false
        var isCanSelected: Boolean = false


        var id: String = ""
        var code: String = ""
        var item_id: String = ""
        var prp_id: String = ""
        var option: String = ""

    }
}
