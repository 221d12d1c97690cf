/*
 * Holds one collected entry's fields, all as strings; CollectResult groups these into lists.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

data class CollectListBean(
    val id: String,
    val fid: String,
    val create_time: String,
    val name: String,
    val price: String,
    val thumb: String
)
