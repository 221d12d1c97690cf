/*
 * Defines the product screen's view and presenter pair. Each of the Presenter's three abstract
 * requests (item detail, coupon list and the coupon action by id) has a success callback of
 * matching name on View.
 */
package com.dorromex.tihondanchem.ui.good.product

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ProductContract {
    interface View : BaseView {
        fun onItemDetailSuccess(bean: ProductBean)

        fun onGetCouponsDataSuccess(bean: CouponsListBean,isRefresh:Boolean)

        fun onGetLingQuCouponsSuccess()
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun itemDetail(item_id: String)

        abstract fun getCouponsData(item_id: String,cids: String,isRefresh:Boolean)

        abstract fun getLingQuCoupons(coupon_id: String)
    }
}
