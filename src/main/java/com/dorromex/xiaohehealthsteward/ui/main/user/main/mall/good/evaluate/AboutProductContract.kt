/*
 * Defines the related-products contract. The presenter fetches one page of products for an item id
 * given as text, and the view receives the whole response through getRelatedProductsSuccess.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.tihondanchem.ui.good.aboutProduct.AboutProductBean

class AboutProductContract {
    interface View : BaseView {
        /**
         * 获取相关商品成功
         */
        fun getRelatedProductsSuccess(bean: AboutProductBean)
    }

    abstract class Presenter : BasePresent<View>() {

        /**
         * @param item_id        商品id
         * @param page           页码
         *
         * 获取相关商品
         *
         */
        abstract fun getRelatedProducts(item_id: String, page: Int)
    }
}
