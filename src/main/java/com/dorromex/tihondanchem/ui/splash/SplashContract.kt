/*
 * Pairs the splash view and presenter types on top of the shared base contracts.
 */
package com.dorromex.tihondanchem.ui.splash

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class SplashContract {
    interface View : BaseView
    abstract class Presenter : BasePresent<View>()
}
