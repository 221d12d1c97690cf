/*
 * Pairs a view that receives a GoodItemBeanList with an abstract presenter that must load goods by
 * category id, order type, keywords and page number p.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

class ErSortItemContract {


    interface View : BaseView {

        fun onIndexGetItemsSuccess(list : GoodItemBeanList)

    }

    abstract class Presenter : BasePresent<View>() {
        /*首页商品分类*/
        abstract fun indexGetItems(cid: String,order_type:String,keywords:String,p:Int)
    }

}
