/*
 * Pairs the search screen, which receives one parsed page of items, with a presenter that fetches
 * items by cid, order_type, keywords and page.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

class GoodSearchContract {
    interface View : BaseView {
        fun onIndexGetItemsSuccess(list: GoodItemBeanList)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun indexGetItems(cid: String, order_type: String, keywords: String, p: Int)
    }
}
