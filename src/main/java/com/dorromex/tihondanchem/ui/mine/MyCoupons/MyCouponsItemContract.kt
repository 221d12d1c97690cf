/*
 * Pairs a view that receives a loaded MyCouponsItemBean through onCouponsListSuccess with an
 * abstract presenter that requests it via getCouponsData.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyCouponsItemContract{
    interface View : BaseView {
        fun onCouponsListSuccess(bean: MyCouponsItemBean)
    }
    abstract class Presenter : BasePresent<View>() {
        abstract fun getCouponsData(type: String, p: Int)

    }
}
