/*
 * Pairs a list of ListBean records with a time string.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

data class Result(val list: List<ListBean>,
                  val time: String)
