/*
 * Pairs an abstract Presenter over BasePresent<View> with an empty View extending BaseView.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class AboutUsContract{
    abstract class Presenter : BasePresent<View>()
    interface View : BaseView {

    }
}
