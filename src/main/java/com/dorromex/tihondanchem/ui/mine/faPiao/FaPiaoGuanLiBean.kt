/*
 * Holds one invoice record as the presenter parses it from the invoice endpoint; text fields start
 * as empty strings and lists as empty lists, so keys missing from the JSON still leave usable
 * values.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import java.io.Serializable

class FaPiaoGuanLiBean : Serializable {
    /**
     * invoice_type : 发票类型
     * invoice_title : 发票名称
     * duty_paragraph : 税号
     * invoice_memo : 发票备注
     */

    var invoice_type: String = ""
    var invoice_title: String = ""
    var duty_paragraph: String = ""
    var invoice_img: String = ""
    var invoice_memo: String = ""
    var invoice_add_time: String = ""
    var invoice_other_img: ArrayList<String> = arrayListOf()
    /**
     * Line items on the invoice, with price and quantity kept as strings.
     */
    var item: ArrayList<ItemBean> = arrayListOf()

    class ItemBean {

        var item_id: String = ""
        var name: String = ""
        var thumb: String = ""
        var price: String = ""
        var spec: String = ""
        var quantity: String = ""
    }
}
