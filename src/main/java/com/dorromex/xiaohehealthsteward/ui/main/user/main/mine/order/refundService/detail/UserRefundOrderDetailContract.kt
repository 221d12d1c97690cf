/*
 * Pairs the refund-detail view with its presenter. Each of the three rid-keyed presenter requests
 * has one success callback in View, and the presenter gets mView and mContext from BasePresent.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class UserRefundOrderDetailContract {
    interface View : BaseView {
        fun onShopOrderRefundInfoSuccess(bean: UserRefundOrderDetailBean)
        fun onOrderRefundCancelSuccess(info: String)
        fun delRefundOrderSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun userOrderRefundInfo(rid: String)
        abstract fun orderRefundCancel(rid: String)
        abstract fun delRefundOrder(rid: String)
    }
}
