/*
 * Pairs the view and the presenter for the category goods list. The presenter's indexGetItems
 * fetches one page, and the view receives either the parsed list or an error signal.
 */
package com.dorromex.tihondanchem.ui.sort.category

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

class CategoryGoodContract {

    interface View : BaseView {

        //获取商品数据成功
        fun onIndexGetItemsSuccess(list: GoodItemBeanList)

        //获取商品数据失败
        fun onIndexGetItemsError()
    }

    abstract class Presenter : BasePresent<View>() {

        //获取商品列表数据
        abstract fun indexGetItems(cid: String, order_type: String,keywords: String, p: Int)
    }
}
