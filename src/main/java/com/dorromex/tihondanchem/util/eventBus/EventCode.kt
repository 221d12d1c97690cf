/*
 * Integer codes that tag event-bus messages so receivers can tell events apart. The codes split
 * into two ranges, and each value must stay unique.
 */
package com.dorromex.tihondanchem.util.eventBus

object EventCode{
    const val WX_LOGIN =1
    const val FragmentChange =2//fragment切换
    const val IS_FAV =3//收藏
    const val ALL_EVALUATE = 4/**评论列表 */
    const val CAR_TIP = 5//购物车tip数量
    const val WECHAT_PAYMENT_CODE = 20/** 微信支付 */
    /**
     * The second range starts at 1*1024*1024 = 1048576, and the next codes add 1 to 4, giving
     * 1048577 to 1048580.
     */
    const val SetTabbarToHome =1*1024*1024//切换首页过程
    const val LoginSuccess =1*1024*1024 + 1 //登陆成功
    const val EditUserInfoSuccess =1*1024*1024 + 2 //修改了用户信息
    const val ISChangeGoodDetailSrcollviewH =1*1024*1024 + 3
    const val UPDATE_APP =1*1024*1024 + 4
}
