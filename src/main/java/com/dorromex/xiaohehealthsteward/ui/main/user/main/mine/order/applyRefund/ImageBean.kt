package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

/**
 * The url starts as an empty string, never null.
 */
class ImageBean {

    var url: String = ""

}
