/*
 * Pairs the recommended-goods screen with its presenter: the presenter is given a page number to
 * load, and the view gets the parsed page back.
 */
package com.dorromex.tihondanchem.ui.index.tuijiangood

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean

class TuiJianGoodsContract {
    interface View : BaseView {
        fun onGetGoodsDataSuccess(bean: ChanPinListBean)
    }
    abstract class Presenter : BasePresent<View>() {
        abstract fun getGoodsData(page: Int)
    }
}
