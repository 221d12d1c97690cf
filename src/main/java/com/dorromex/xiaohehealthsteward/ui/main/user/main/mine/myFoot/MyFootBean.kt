/*
 * Holds one page of the response, whose result groups the activity appends to its list.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

data class MyFootBean(
    val count: String,
    val limit: String,
    val result: List<Result>
)
