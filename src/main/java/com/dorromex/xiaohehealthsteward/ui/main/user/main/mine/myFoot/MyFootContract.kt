/*
 * Pairs the screen's callbacks with the presenter's requests: getData takes a page number and a
 * time and replies through onGetDataSuccess, while clearBrowse and delBrowse report through their
 * own success callbacks.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyFootContract {
    interface View : BaseView {
        fun onGetDataSuccess(bean: MyFootBean)

        fun onClearBrowseSuccess(info: String)
        fun onDelBrowseSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getData(p: Int, time: String)

        abstract fun clearBrowse()
        abstract fun delBrowse(ids: String)
    }
}
