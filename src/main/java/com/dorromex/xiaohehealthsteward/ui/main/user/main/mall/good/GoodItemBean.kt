/*
 * Serializable holder for one good as the list adapters read it; every scalar field is a String
 * that defaults to empty, so a missing value renders as blank text.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import com.dorromex.tihondanchem.ui.good.product.ItemPropBean
import com.dorromex.tihondanchem.ui.good.product.ItemSpecBean
import java.io.Serializable
import java.util.ArrayList

class GoodItemBean : Serializable {
    var id: String = ""
    var name: String = ""
    var subname: String = ""
    var cas: String = ""
    var price: String = ""
    var mprice: String = ""
    var thumb: String = ""
    var buynum: String = ""
    var create_time: String = ""
    var update_time: String = ""
    var searchnum: String = ""
    var viewnum: String = ""
    var video: String = ""
    var avg_amount: String = ""
    /**
     * The property and spec lists default to empty; ItemPropAdapter renders ItemPropBean entries
     * together with their options.
     */
    var item_prop: ArrayList<ItemPropBean> = arrayListOf()
    var item_spec: ArrayList<ItemSpecBean> = arrayListOf()
}
