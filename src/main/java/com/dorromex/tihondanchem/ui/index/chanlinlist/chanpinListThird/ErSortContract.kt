/*
 * Pairs the category screen's view and presenter: indexGetCategory(pid, rec_id) loads categories,
 * and onIndexGetCategorySuccess returns them with the pid, which ErSortActivity uses as the id of
 * its all entry.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ErSortContract {
    interface View : BaseView {
        fun onIndexGetCategorySuccess(list: List<CategoryBean>, pid: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun indexGetCategory(pid: String, rec_id: String)
    }
}
