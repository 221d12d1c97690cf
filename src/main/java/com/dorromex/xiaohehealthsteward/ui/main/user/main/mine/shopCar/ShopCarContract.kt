/*
 * Declares the shopping-cart contract: the presenter loads the cart, changes selection status,
 * fetches checkout info, removes items and changes quantity, and the view gets each result through
 * a matching callback.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean

class ShopCarContract {
    interface View : BaseView {
        fun onGetDataSuccess(bean: ShopCarBean)
        fun onUpdateStatus(info: String)
        /**
         * Checkout info is the only request with both a success callback carrying a bean and an
         * error callback carrying a message.
         */
        fun onBuyInfoSuccess(bean: CarSubmitOrderBean)
        fun onBuyInfoError(info: String)
        fun onRemove(info: String)
        fun onUpCart(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getData()
        abstract fun update_status(status: String, type: String, store_id: String, cart_id: String)
        abstract fun buyInfo(receiver_id: String, type: String, submit: String, memo: String, method: String, user_tpl_id: String)
        abstract fun remove(cart_ids: String)
        abstract fun upCart(quantity: String, cart_id: String)
    }
}
