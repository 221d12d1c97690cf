/*
 * Holds one item's fields, every one a String defaulting to empty, even numeric-looking ones such
 * as price and buynum, so callers must parse them.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

class ItemListBean {
    var id = ""
    var item_id = ""
    var name = ""
    var cid_1 = ""
    var cid_2 = ""
    var cid_3 = ""
    var subname = ""
    var price = ""
    var mprice = ""
    var thumb = ""
    var searchnum = ""
    var buynum = ""
    var create_time = ""
    var update_time = ""
    var viewnum = ""
    var video = ""
    var is_recommend = ""
    var avg_amount = ""
    var sale_info = ""
}
