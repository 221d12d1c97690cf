/*
 * Pairs the comment-list view with its presenter: getData requests a page by item id, page number
 * and type, and the result comes back through onGetDataSuccess.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class EvaluateContract {
    interface View : BaseView {
        fun onGetDataSuccess(bean: EvaluateBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getData(item_id: String, p: Int, type: String)
    }
}
