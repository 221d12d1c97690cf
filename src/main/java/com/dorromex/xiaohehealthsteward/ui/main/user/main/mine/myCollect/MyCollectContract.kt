/*
 * Defines the collect screen's contract: the presenter loads pages, clears all entries or deletes
 * chosen ids, and the view gets one success callback per operation plus the shared onError.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyCollectContract {

    interface View : BaseView {
        fun onGetDataSuccess(bean: MyCollectBean)
        fun onClearFavSuccess(info: String)
        fun onDelFavSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getData(p: Int, time: String)
        abstract fun clearFav()
        abstract fun delFav(ids: String)
    }
}
