/*
 * Holds three banner lists for the top, middle and bottom sections, each starting empty so an
 * unset section is never null.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import com.dorromex.tihondanchem.ui.good.product.BannerBean

import java.util.ArrayList

/**
 * 首页轮播
 *
 */
class IndexBannerBean {
    var top: ArrayList<BannerBean> = ArrayList()
    var middle: ArrayList<BannerBean> = ArrayList()
    var bottom: ArrayList<BannerBean> = ArrayList()
}
