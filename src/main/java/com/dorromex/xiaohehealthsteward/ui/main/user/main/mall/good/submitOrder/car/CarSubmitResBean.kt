/*
 * Holds the order_ids and payment_ids from a submit "1" response; both are empty by default.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car

class CarSubmitResBean {
    var order_ids: String = ""
    var payment_ids: String = ""
}
