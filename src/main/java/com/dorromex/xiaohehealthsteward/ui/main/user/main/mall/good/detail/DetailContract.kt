/*
 * Declares the empty view and presenter types that the detail fragment and its presenter
 * implement.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.detail

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class DetailContract {
    interface View : BaseView {
    }

    abstract class Presenter : BasePresent<View>() {
    }
}
