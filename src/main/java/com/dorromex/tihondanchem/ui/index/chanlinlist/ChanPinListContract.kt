/*
 * Pairs the category screen's view with its presenter: the screen calls getTopData with a rec_id,
 * and the presenter returns the result through onTopDataSuccess.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ChanPinListContract {

    interface View : BaseView {
        fun onTopDataSuccess(bean: ChanPinTopFristBean)
    }

    abstract class Presenter : BasePresent<View>() {
        public abstract fun getTopData(rec_id:String)
    }
}
