/*
 * Holds one row of the myFoot list: item, store, price and image fields, all strings except juli,
 * a Double.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

data class ListBean(
    val buynum: String,
    val company_address: String,
    val create_time: String,
    val id: String,
    val item_id: String,
    val juli: Double,
    val logo: String,
    val name: String,
    val price: String,
    val store_name: String,
    val thumb: String,
    val type: String
)
