/*
 * Concrete payment-result presenter with no behavior beyond its base class.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.payResult

class PayResultPresenter : PayResultContract.Presenter()
