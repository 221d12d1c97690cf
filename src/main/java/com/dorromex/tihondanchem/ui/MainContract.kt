/*
 * Pairs the main screen's view and presenter roles with no extra methods.
 */
package com.dorromex.tihondanchem.ui

import com.dorromex.tihondanchem.base.IBaseView
import com.dorromex.tihondanchem.base.IPresenter

interface MainContract {
    interface View : IBaseView
    interface Presenter : IPresenter<View>
}
