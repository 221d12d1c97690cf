package com.dorromex.tihondanchem.ui.good.submitOrder

/**
 * 提交订单成功的返回
 */
class SubmitResBean {
    /*
    payment_ids	汇总后的支付单号
    order_ids	订单号*/
    var payment_ids = ""
    /**
     * Kept as text. payment_ids is the combined payment number for the orders.
     */
    var order_ids = ""
}
