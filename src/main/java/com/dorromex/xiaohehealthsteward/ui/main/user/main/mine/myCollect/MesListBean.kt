/*
 * Holds count, limit and message entries, where is_read is the only numeric field and the rest
 * default to empty strings.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import java.util.ArrayList

class MesListBean {
    var count = 0
    var limit = 0
    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean {
        var is_read = 0
        var id = ""
        var uid = ""
        var title = ""
        var content = ""
        var create_time = ""
    }
}
