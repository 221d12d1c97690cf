/*
 * Pairs a coupons view and presenter that add no members to their base types.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyCouponsContract {
    interface View : BaseView

    abstract class Presenter : BasePresent<View>()
}
