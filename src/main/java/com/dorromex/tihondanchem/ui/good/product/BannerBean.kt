/*
 * Holds one banner entry; XBanner loads the image field, since getXBannerUrl returns it.
 */
package com.dorromex.tihondanchem.ui.good.product

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class BannerBean : SimpleBannerInfo() {
    var id = ""
    var title = ""
    var image = ""
    var type = ""
    var link = ""
    var cid_1 = ""

    override fun getXBannerUrl(): Any {
        return image
    }
}
