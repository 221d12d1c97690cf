/*
 * Declares the feedback contract: the presenter submits advice text, and the view gets the success
 * message.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.suggest

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class SuggestContract {
    interface View : BaseView {
        fun onAdviceSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun advice(content: String)
    }
}
