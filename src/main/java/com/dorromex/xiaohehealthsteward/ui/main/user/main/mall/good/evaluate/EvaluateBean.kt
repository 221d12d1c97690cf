/*
 * Holds one page of comment results parsed from the server: several counts kept as strings, plus
 * the comment list.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import com.dorromex.tihondanchem.ui.good.evaluate.CommentBean

class EvaluateBean {
    var count = ""
    var limit = ""
    var comment_count = ""
    var comment_good_count = ""
    var comment_medium_count = ""
    var comment_negative_count = ""
    var result = ArrayList<CommentBean>()
}
