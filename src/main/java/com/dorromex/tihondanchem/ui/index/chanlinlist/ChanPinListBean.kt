package com.dorromex.tihondanchem.ui.index.chanlinlist

import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean
import java.util.ArrayList

/**
 * A page of the goods list (Index/getItems and the like).
 */
class ChanPinListBean {
    var count = 0
    var limit = 0
    var result: ArrayList<ItemListBean> = ArrayList()
}
