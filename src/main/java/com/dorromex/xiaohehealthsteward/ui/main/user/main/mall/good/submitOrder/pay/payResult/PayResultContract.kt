/*
 * Declares the payment-result view and presenter types, adding nothing to BaseView or BasePresent.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.payResult

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class PayResultContract {
    interface View : BaseView
    abstract class Presenter : BasePresent<View>()
}
