/*
 * Holds one page of refund records as parsed from the server: a count and a list where each
 * ResultBean is one refund with its order, amount, type, status code and goods. Every field has a
 * non-null default, so a missing value is empty rather than null, and the adapter compares
 * refund_type and refund_status with codes such as "1" or "500".
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean

import java.util.ArrayList

class RefundServiceBean {
    var count: String =""
    var result: ArrayList<ResultBean> = arrayListOf()

    class ResultBean {
        var rid: String ="" //退款流水id
        var uid: String ="" //用户id
        var store_id: String ="" //店铺id
        var order_id: String ="" //订单id
        var order_sn: String ="" //订单编号
        var order_item_id: String = "" //订单商品记录id
        var refund_amount: String ="" //退款金额
        var refund_type: String ="" //退款类型（1.退款，2.退货）
        var refund_status: String ="" //退款状态（-1退款拒绝，-2退款关闭，0申请退款，101等待买家填写物流，201商家拒绝退货，202等待商家收货，303商家确认收货，500退款完成
        var refund_sn: String ="" //售后流水号
        var refund_reason: String ="" //退款原因
        var refund_imgs: String ="" //退款图片
        var seller_msg: String = "" //商家处理意见
        var create_time: String ="" //申请时间
        var refund_dif_time: Int =0
        var store_name: String ="" //店铺名称
        var logo: String ="" //商铺logo
        // The refunded goods, handed as-is to the nested goods adapter of the row.
        var orderItem: ArrayList<OrderItemBean> = arrayListOf()
    }

}
