/*
 * Pairs the goods list view with its presenter: getGoodsData asks for one page of goods for a
 * category, and the result returns through onGetGoodsDataSuccess.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ChanPinListItemContract {

    interface View : BaseView {
        fun onGetGoodsDataSuccess(bean: ChanPinListBean)
    }

    abstract class Presenter : BasePresent<View>() {
        public abstract fun getGoodsData(page:Int,cid:String,order_type:String,rec_id:String)
    }
}
