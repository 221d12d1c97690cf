/*
 * Collects the server's endpoint paths as string fields of one singleton object, each made of a
 * controller segment such as PublicApi, User, Order, Cart or OrderRefund followed by an action.
 * Every entry is a relative path except defultHead, which starts with a slash, and nothing here
 * joins a path to a host. Some names resolve to the same path: delFav and favSet are both
 * Fav/favSet, refundList and orderRefundRefundList are both OrderRefund/refundList, and doc1 and
 * getUserAgreement5 are both PublicApi/doc?id=5. Changing one of a pair leaves the other
 * unchanged.
 */
package com.dorromex.tihondanchem.net

/**
 * api地址管理类
 *
 */
object UrlUtils {

    /**
     * Declared const, so the compiler inlines this value at each use site and it can serve as an
     * annotation argument; its query string, id=5, is part of the path itself.
     */
    const val doc1 = "PublicApi/doc?id=5"
    /**
     * Same doc route as doc1 but with id=6. A change to the PublicApi/doc prefix has to be made in
     * doc1, doc2, getUserAgreement, aboutUS and getUserAgreement5 alike, while doc uses the slash
     * form PublicApi/doc/id instead of a query.
     */
    const val doc2 = "PublicApi/doc?id=6"
    /**
     * Empty compile-time constant; because the value is copied into each caller, a change here
     * takes effect only where the reading code is recompiled.
     */
    const val domain = ""
    /**
     * Also empty and const, with the same inlining as domain; the two are separate fields, so
     * setting one does not set the other.
     */
    const val domainFront = ""

    /**
     * From here on the entries are plain val properties read through the object's getters, so
     * unlike the const fields above they are not inlined and cannot be used in annotation
     * arguments.
     */
    val smsCode = "PublicApi/sendCode"
    /**
     * Shares the PublicApi prefix with mobileQuickLogin, fbgglogin and wxlogin, so these login
     * routes differ only in their action segment.
     */
    val login = "PublicApi/login"
    //验证码
    val mobileQuickLogin = "PublicApi/quickLogin"
    //注册第一步
    val register = "PublicApi/register"
    //注册第2步
    val register_step2 = "PublicApi/register_step2"
    //用户协议
    val getUserAgreement = "PublicApi/doc?id=3"
    //忘记密码
    val forgotPassword = "PublicApi/changePwd"
    //获取验证码
    val getMobileCode = "PublicApi/getMobileCode"
    //Facebook/谷歌登录
    val fbgglogin = "PublicApi/fbgglogin"
    //微信登录
    val wxlogin = "PublicApi/wxlogin"
    //绑定手机号
    val editBindMobile = "User/editBindMobile"
    //绑定邮箱
    val editBindEmail = "User/editBindEmail"
    //用户信息
    val userInfo = "User/userInfo"
    //关于我们
    val aboutUS = "PublicApi/doc?id=2"
    //文章详细
    val getArticleInfo = "Index/articleInfo?id"
    //消息详细
    val messageInfo = "Index/messageInfo?id"
    //添加收货地址
    val addAddress = "Receiver/addAddress"
    //地址信息
    val getArea = "PublicApi/area"
    //地址列表
    val userAddress = "Receiver/userAddress"
    //删除收货地址
    val delAddress = "Receiver/delAddress"
    //修改用户资料
    val editInfo = "User/editInfo"
    //浏览历史列表
    val browse = "User/browse"
    //清空浏览历史
    val clearBrowse = "User/clearBrowse"
    //删除浏览历史
    val delBrowse = "User/delBrowse"
    //商品收藏列表
    val favList = "Fav/favList"
    //清除收藏
    val clearFav = "Fav/clearFav"
    //删除收藏
    val delFav = "Fav/favSet"
    //用户优惠券列表
    val couponUserList = "Coupon/couponUserList"
    //修改/获取开票信息
    val myInvoice = "User/myInvoice"
    //订单
    val orderInvoice = "Order/orderInvoice"
    //修改/获取开票信息
    val editMyInvoice = "User/editMyInvoice"
    //意见反馈
    val advice = "PublicApi/advice"
    //首页分类和推荐
    val getCategoryIndex = "Index/recCategoryIndex"
    //文章精选
    val articleRecommend = "Index/articleRecommend"
    //获取首页跳转详情
    val getItems = "Index/getItems"
    //询价管理添加
    val consultation = "Order/Consultation"
    //首页分类
    val getRecCategory = "Index/recCategory"
    //首页轮播
    val getAdv = "Index/getAdv"
    /**
     * Differs from getAdv only by the Merge suffix, so the two are distinct routes despite
     * starting alike; edituserInfo and editUserInfo further down likewise differ only in letter
     * case.
     */
    val getAdvMerge = "Index/getAdvMerge"
    //消息列表
    val getMesList = "Index/mesList"
    //跑马灯
    val getMarquee = "Index/article"
    //消息已读
    val readMessage = "Index/readMessage"
    //获取子分类
    val getChildCate = "Index/getChildCate"
    //商品详情
    val itemDetail = "Index/itemDetail"
    //相关商品
    val relatedProducts = "Index/relatedProducts"
    //收藏和取消收藏
    val favSet = "Fav/favSet"
    //商品评价
    val itemComment = "Index/itemComment"
    //商品详情网页前缀
    val intro = "Index/itemDetailWeb/item_id/"
    //可用优惠券列表
    val itemCoupon = "Coupon/itemCoupon"
    //领取优惠券
    val getCoupon = "Coupon/getCoupon"
    //商品列表
    val getCategory = "Index/getCategory"
    //添加购物车
    val addCart = "Cart/addCart"
    //购物车列表
    val index = "Cart/index"
    //更新购物车
    val upCart = "Cart/upCart"
    //批量删除购物车
    val remove = "Cart/remove"
    //钱包列表
    val myWallet = "User/myWallet"
    //修改用户信息
    val edituserInfo = "User/edituserInfo"
    //用户图像上传
    val uploadPicture = "User/uploadPicture"
    //国家信息
    val countryInfo = "PublicApi/nation"
    //修改基本信息
    val editUserInfo = "User/editUserInfo"
    //账号列表
    val accountList = "User/accountList"
    //在线离线状态
    val setOnlineStatus = "User/setOnlineStatus"
    //提现
    val withdraw = "StoreWithdraw/withdraw"
    //服务协议
    val getUserAgreement5 = "PublicApi/doc?id=5"
    //默认头像
    val defultHead = "/Public/tx.png"
    //文档信息
    val doc = "PublicApi/doc/id"
    //小程序绑定新手机号
    val bindNewMobile = "PublicApi/bindMobile"
    //退出登录
    val Loginout = "User/Loginout"
    //担保交易
    val orderStat = "Order/orderStat"
    //交易列表
    val orderList = "Order/orderList"
    //删除询价
    val deleteItem = "Purchase/deleteItem"
    //询价列表
    val itemList = "Purchase/itemList"
    //下单
    val purchase = "Purchase/purchase"
    //下单状态
    val setStatus = "Purchase/setStatus"
    //客服
    val contactWay = "Index/contactWay"
    //一文帮助
    val getArticlelist = "PublicApi/getArticlelist"
    //文章详细id
    val getArticle = "PublicApi/getArticle/id/"
    //物流信息
    val wlxx = "Order/wlxx"
    //退款管理列表
    val refundList = "OrderRefund/refundList"
    //申请开店
    val openshop = "PublicApi/openshop"
    //交易密码
    val editSecretGuard = "User/editSecretGuard"
    //检查版本信息
    val check_version = "PublicApi/check_version"
    //订单数量
    val countOrder = "Order/countOrder"
    //商品评价
    val orderAddComment = "Order/addComment"
    //退款申请详情
    val orderRefundInfo = "OrderRefund/info"
    //退款选项
    val refundReason = "OrderRefund/refundReason"
    //申请退货
    val addOrderReturn = "OrderRefund/addOrderReturn"
    //取消退款
    val orderRefundCancel = "OrderRefund/cancel"
    //点击小图更改规格
    val orderItems = "Order/orderItems"
    //订单物流信息
    val orderGetExpressTraces = "Order/getExpressTraces"
    //快递公司信息
    val kuaidi100 = "Order/kuaidi100"
    //退款单物流信息
    val orderRefundGetExpressTraces = "OrderRefund/getExpressTraces"
    //订单详情
    val orderDetail = "Order/detail"
    //取消订单
    val cancelOrder = "Order/cancelOrder"
    //批量关闭订单
    val cancelOrders = "Order/cancelOrders"
    //确认收货
    val receipt = "Order/receipt"
    //删除订单
    val delOrder = "Order/delOrder"
    //提醒发货
    val orderRemindDelivery = "Order/remindDelivery"
    //卖家快递公司
    val expressList = "Order/expressList"
    //发货
    val expressNum = "OrderRefund/expressNum"
    //退款单详情
    val orderRefundRefundInfo = "OrderRefund/refundInfo"
    //退款单列表
    val orderRefundRefundList = "OrderRefund/refundList"
    //删除退款单
    val delRefundOrder = "OrderRefund/delRefundOrder"
    //立即购买
    val buyInfo = "Order/buyInfo"
    //购物车结算
    val tplBuyInfo = "Order/tplBuyInfo"
    //购物车独立结算
    val update_status = "Cart/update_status"
    //支付结算
    val payInfo = "Pay/payInfo"
    //支付
    val payment = "Pay/payment"
    //分类
    val product_class = "Item/itemCategory"
}
