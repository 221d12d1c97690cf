/*
 * Declares the MVP pair for the mine screen: the presenter fetches user info and order statistics,
 * and for each one the view gets a UserBean or a StatsBean back.
 */
package com.dorromex.tihondanchem.ui.mine

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.account.login.UserBean

class MineContract {
    /**
     * @Title: View约束
     */
    interface View : BaseView {
        fun onUserInfoSuccess(bean: UserBean)
        fun getOrderStatSuccess(bean: StatsBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun userInfo()
        abstract fun getOrderStat()
    }
}
