/*
 * Declares the address-editor contract: the abstract Presenter issues region, save and
 * place-search requests, and the View receives region lists and the save message, with onError
 * inherited from BaseView.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class EditAddressContract {

    abstract class Presenter : BasePresent<View>() {
        abstract fun getRegionList(id: String, type: Int)

        abstract fun addAddress(id: String, name: String, mobile: String, is_default: String, area: String, address: String)

        abstract fun getBaiduAddress(query: String, latitude: String, longitude: String, radius: String, output: String, ak: String)
    }

    interface View : BaseView {

        /**
         * type echoes the value given to getRegionList.
         */
        fun getRegionListSuccess(list: MutableList<AreaBean>, type: Int)

        fun addAddressSuccess(info: String)
    }
}
