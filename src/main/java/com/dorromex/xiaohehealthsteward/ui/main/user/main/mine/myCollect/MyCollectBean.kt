/*
 * Holds a page of collect results with the count and limit strings sent alongside.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

data class MyCollectBean(
    val count: String,
    val limit: String,
    val result: List<CollectResult>
)
