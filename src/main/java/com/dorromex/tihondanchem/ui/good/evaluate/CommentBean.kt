/*
 * Holds one product review: its author, rating, text and image strings, all with non-null
 * defaults.
 */
package com.dorromex.tihondanchem.ui.good.evaluate

class CommentBean{
    var id = ""
    var uid = ""
    var nickname = ""
    var item_id = ""
    var star_amount = "" // 评分
    var content = ""    //评论内容
    var create_time = ""
    var update_time = ""
    var status = ""
    var avatar = ""
    var image = arrayListOf<String>()// 评论图片
}
