/*
 * One page of GoodItemBean results, with count and limit kept as strings.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import java.util.ArrayList

class GoodItemBeanList {
    var count: String = ""
    var limit: String = ""
    var result: ArrayList<GoodItemBean> = arrayListOf()
}
