/*
 * Carries the pay info result: the seconds left to pay and the amount to display.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay

class PayInfoBean {
    var limit_time: Long = 0
    var payment_amount = 0.0

}
