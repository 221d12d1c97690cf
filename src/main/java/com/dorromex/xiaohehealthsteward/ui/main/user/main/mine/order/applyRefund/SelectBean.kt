/*
 * Holds one photo-grid entry; is_add marks the add-photo slot instead of an image.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

class SelectBean {


    var id: String = ""

    var is_add: Boolean = false
    var thumbnail: String=""
    var imUrl: String=""
    var count: Int=0
    var select: String=""
}
