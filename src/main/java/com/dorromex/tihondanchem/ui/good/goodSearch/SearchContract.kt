/*
 * Pairs the search screen's view and presenter types, which add no members.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class SearchContract {
    interface View : BaseView
    abstract class Presenter : BasePresent<View>()
}
