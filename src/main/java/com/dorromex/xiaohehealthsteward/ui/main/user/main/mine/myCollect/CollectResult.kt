/*
 * Groups collected entries under one time label; an empty time hides the group's header.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

data class CollectResult(val list: MutableList<CollectListBean>, val time: String)
