/*
 * Pairs the checkout screen with its presenter. The activity calls `payInfo`, `TestPaymant` and
 * `cancelOrders`, and the presenter answers through the matching `View` methods, with `pay_type`
 * passed back so the view can pick a flow.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class PayContract {

    interface View : BaseView {

        fun onPayInfoSuccess(bean: PayInfoBean)
        fun onPaymentSuccess(bean:WxPayBean, pay_type:String)

        fun onPaymentSuccess2(orderInfo: String,  pay_type: String)

        /**
         * `info` is read as an Alipay order string for type "1" or as a URL for type "3".
         */
        fun onTestPaymantSuccess(info: String,pay_type: String)

        fun onCancelOrderSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {

        /**
         * 订单付款
         */
        abstract fun payment(pay_type: String, payment_pwd: String, order_id: String, type: String, vip_time_type: String)

        abstract fun payInfo(payment_id: String)

        abstract fun TestPaymant(pay_type: String,payment_id: String)

        /**
         * `order_ids` is the raw `order_id` extra string.
         */
        abstract fun cancelOrders(order_ids: String)
    }

}
