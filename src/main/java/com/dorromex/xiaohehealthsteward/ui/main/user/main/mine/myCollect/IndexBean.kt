/*
 * Holds count and limit with a list of ResultBean groups, each pairing rec_id and name with its
 * ItemListBean entries.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import java.util.ArrayList

class IndexBean {
    var count = 0
    var limit = 0
    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean {
        var rec_id = ""
        var name = ""
        var itemList: ArrayList<ItemListBean> = ArrayList()
    }
}
