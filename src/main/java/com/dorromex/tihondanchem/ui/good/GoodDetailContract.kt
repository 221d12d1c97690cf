package com.dorromex.tihondanchem.ui.good

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class GoodDetailContract {

    interface View : BaseView {
        fun onFavSetSuccess(info: String)
        fun onAddCartSuccess(info: String)
        fun onFail(info: String)
    }

    /**
     * Presenter for the product detail screen; each View callback receives the server's info
     * message.
     */
    abstract class Presenter : BasePresent<View>() {
        abstract fun favSet(fid: String)
        /**
         * All three arguments are passed on unchanged.
         */
        abstract fun addCart(item_id: String, quantity: String, spc_code: String)
    }
}
