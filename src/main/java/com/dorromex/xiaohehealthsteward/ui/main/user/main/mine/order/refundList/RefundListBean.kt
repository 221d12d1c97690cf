package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList

import java.io.Serializable

/**
 * Serializable so it can be passed in an Intent or Bundle. Every string defaults to "" when the
 * server omits it.
 */
class RefundListBean : Serializable{
    var id = "" //售后id<br>
    var store_id = "" //商户id<br>
    var order_id = "" //订单id<br>
    var item_code = "" //订单编号<br>
    var item_id = "" //订单商品id<br>
    var number = "" //订单商品数量<br>
    var name = "" //商品名称<br>
    var thumb = "" //商品缩略图<br>
    var spec = "" //商品规格<br>
    var price = "" //金额单价<br>
    var freight = "" //运费<br>
    var coupon_discount = "" //优惠券抵扣金额（使用优惠券时才有此字段）<br>
    var store_discount = "" //商家优惠券抵扣金额（使用商家优惠券时才有此字段）<br>
    var vip_discount = "" //VIP优惠金额（VIP等级优惠（1会员，2主播，3健康管家特权，4及以上 业务推广出众员工折扣））<br>
    var fg_discount = "" //康购节抵扣金额<br>
    var sd_discount = "" //平台D券抵扣金额<br>
    var quantity = "" //数量<br>
    var weight = "" //重量（0为未定重商品，实际结算重量按称重公式和结算时确定的克数为准）<br>
    var sub_total = "" //小计<br>
    var sdp_code = "" //V卡编号（0为实体商品）<br>
    var is_quota = "" //是否为扶贫定向商品（0否 1是）<br>
    var update_time = "" //更新时间<br>
    var is_comment = "" //是否评价（true已评论）<br>
    var refund_order_item_id = 0 //商品售后记录id（无记录为0）<br>
    var refund_type = "" //售后类型（1仅退货，2退货退款，3仅退款）<br>
    /**
     * Kept as a string, so callers compare against "-1" and "-2", not numbers.
     */
    var refund_status = "" //售后状态（ 0待商家同意，-1已拒绝，-2已关闭，1待卖家发货，2待买家收货，3待收到退货，4退款中，5已退款）<br>
    /**
     * Drives the adapter's button: 0 shows apply, positive shows the status-dependent state.
     */
    var rid = 0 //商品售后申请记录id（无记录为0）<br>
    var is_allow_refund = 0 //是否可以申请售后(0为不显示，1待评价，2待收货)<br>
}
