/*
 * Holds count, limit and a list of ResultBean entries whose text fields all default to empty
 * strings, so a missing field reads as blank.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import java.util.ArrayList

/**
 * 首页跑马灯
 *
 */
class MarqueeViewBean {
    var count = 0
    var limit = 0
    var result: ArrayList<ResultBean> = ArrayList()

    class ResultBean {
        var id = ""
        var cid = ""
        var title = ""
        var images = ""
        var create_time = ""
        var recommend_title = ""
    }
}
