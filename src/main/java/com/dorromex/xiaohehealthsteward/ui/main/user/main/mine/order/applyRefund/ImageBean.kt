package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

/**
 * Both fields start as an empty string or zero, never null.
 */
class ImageBean {

    var url: String = ""
    var count: Int = 0

}
