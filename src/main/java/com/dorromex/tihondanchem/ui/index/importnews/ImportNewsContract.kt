/*
 * Pairs the news list screen with its presenter: the presenter loads one page for a category id,
 * and the view receives it as a MarqueeViewBean.
 */
package com.dorromex.tihondanchem.ui.index.importnews

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean

class ImportNewsContract {
    interface View : BaseView {
        fun onGetNewsDataSuccess(bean: MarqueeViewBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getNewsData(page:Int, cid: String)
    }
}
