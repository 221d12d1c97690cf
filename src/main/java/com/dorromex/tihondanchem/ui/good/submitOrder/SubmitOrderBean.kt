package com.dorromex.tihondanchem.ui.good.submitOrder

/**
 * 立即购买   提交订单
 */
class SubmitOrderBean {
    /*
  item_id	商品ID
  cid_1	商品分类ID
  store_id	店铺ID
  name	商品名称
  ename	商品名称英文
  thumb	商品缩略图
  price	商品售价
  mprice	商品原价
  stock	商品库存

  freight	运费
  status	商品状态
  is_quota	是否是限购商品
  quota_price	限购金额
  quota_start_time	限购开始时间
  quota_end_time	限购结束时间
  quota_num	购买限制数量
  quota_cancle_time	限购剩余时间
  spec_option	购买规格多个逗号分开
  spec_option_en	购买规格多个逗号分开-英文
  item_code	商品编号
  number	商品购买数量
  coupon_discount	优惠券折扣
  sum	商品总价

   */


    var number: Int = 0//数量

    /**
     * Fields default to empty strings. Prices, stock and amounts stay as text and are not parsed
     * in this class.
     */
    var item_id = ""//商品id

    var cid_1 = ""

    var store_id = ""

    var name = ""

    var ename = ""

    var thumb = ""

    var price = ""

    var mprice = ""

    var stock = ""//库存

    var freight = ""

    var status = ""

    var is_quota = ""

    var quota_price = ""//限购单价

    var quota_start_time = ""//限购开始时间

    var quota_end_time = ""

    var quota_num = ""//限制的数量

    var quota_cancle_time = ""//限购倒计时

    var spec_option = ""//规格

    var spec_option_en = ""//规格

    var item_code = ""

    var coupon_discount = ""

    var sum = ""

    /**
     * Both lists start empty rather than null.
     */
    var coupons = ArrayList<CouponsBean>()
    var receiver = ArrayList<ReceiverBean>()

    /**
     * One coupon offered for this order. The adapter treats a norm of exactly "0.00" as no minimum
     * spend. isChoose drives the selected icon.
     */
    class CouponsBean {
        var coupon_user_id = ""
        var coupon_id = ""
        var name = ""
        var amount = ""
        var norm = ""
        var amount_type = ""//1：折扣   2：满减
        var start_time = ""
        var expire_time = ""
        //选择
        var isChoose = false
    }

    class ReceiverBean {
        var user_name = ""//联系人
        var mobile = ""//联系方式
        var area = ""//地区
        var address = ""//详细地址
        var receiver_id = ""
        var is_default = ""
    }
}
