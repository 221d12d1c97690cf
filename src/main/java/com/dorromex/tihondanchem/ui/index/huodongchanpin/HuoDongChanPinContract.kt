/*
 * Pairs the event-product screen with its presenter: the presenter loads a page by number, and the
 * view receives that page as a ChanPinListBean.
 */
package com.dorromex.tihondanchem.ui.index.huodongchanpin

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean

class HuoDongChanPinContract {
    interface View : BaseView {
        fun onGetHuoDongDataSuccess(bean: ChanPinListBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getHuoDongData(page:Int)

    }
}
