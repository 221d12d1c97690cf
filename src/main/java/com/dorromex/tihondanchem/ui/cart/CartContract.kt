/*
 * Declares the cart screen contract: a View that receives cart data, order info and string
 * results, and an abstract Presenter typed on that View that requests them.
 */
package com.dorromex.tihondanchem.ui.cart

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarBean

class CartContract {
    interface View : BaseView {
        fun onGetDataSuccess(bean: ShopCarBean)
        fun onUpdateStatus(info: String?)
        fun onUpCart(info: String?)
        fun onRemove(info: String?)
        fun onBuyInfoSuccess(bean: CarSubmitOrderBean)
        fun onBuyInfoError(info: String)
    }

    /**
     * Subclasses implement every request below; the View type argument ties each presenter to
     * these callbacks.
     */
    abstract class Presenter : BasePresent<View>() {
        abstract fun getData()
        abstract fun update_status(status: String, type: String, store_id: String, cart_id: String)
        abstract fun upCart(quantity: String, cart_id: String)

        abstract fun remove(cart_ids: String)
        /**
         * buyInfo takes every order field as a String, including type and method.
         */
        abstract fun buyInfo(receiver_id: String, type: String, submit: String, memo: String, method: String, user_tpl_id: String)
    }
}
