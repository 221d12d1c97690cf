/*
 * Serializable model of one spec variant, with its code, price, quantity and image all kept as
 * strings.
 */
package com.dorromex.tihondanchem.ui.good.product

import java.io.Serializable

class ItemSpecBean : Serializable {

    var id: String = ""
    var spc_code: String = ""
    var spec_option: String = ""
    var price: String = ""
    var item_id: String = ""
    var quantity: String = ""
    var img: String = ""
    var status: String = ""
}
