/*
 * Defines the address-list screen's callbacks and the presenter calls it uses: fetch one page of
 * addresses, or delete one by id.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class MyAddressContract {
    interface View : BaseView {
        fun onGetDataSuccess(list: List<MyAddressBean>)
        fun onDelAddressSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getData(p: Int)
        abstract fun delAddress(id: String)
    }
}
