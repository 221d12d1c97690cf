/*
 * Pairs the presenter's three refund requests with the view callback each one triggers on success.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ShouHouTuiKuanItemContract {

    abstract class Presenter : BasePresent<View>() {
        abstract fun refundList(refundType:String,p:Int)
        abstract fun orderRefundCancel(rid:String)
        abstract fun delRefundOrder(rid:String)
    }

    /**
     * Failures reach the view only through BaseView's onError.
     */
    interface View : BaseView {
        fun getRefundListSuccess(bean: ShouHouTuiKuanItemBean)
        fun onOrderRefundCancelSuccess(info: String)
        fun delRefundOrderSuccess(info: String)
    }
}
