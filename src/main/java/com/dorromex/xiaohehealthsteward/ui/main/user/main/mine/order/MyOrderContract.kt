/*
 * Pairs the order screen's view and presenter types; neither adds members to its base.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyOrderContract {
    interface View :BaseView{

    }

    abstract class Presenter : BasePresent<View>() {
    }
}
