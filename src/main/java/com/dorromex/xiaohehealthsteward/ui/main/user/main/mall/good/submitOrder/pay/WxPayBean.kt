/*
 * Holds the payment response fields that pay_type "2" results are parsed into.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay

import com.google.gson.annotations.SerializedName

class WxPayBean{
    var appid:String=""

    var noncestr:String=""

    /**
     * Maps the JSON key package, which is a Kotlin keyword.
     */
    @SerializedName("package")
    var packageX:String=""

    var partnerid:String=""

    var prepayid:String=""

    var sign:String=""

    var timestamp:Int=0

}
