/*
 * Declares the view callbacks and presenter calls for the tracking-number screen: fetching courier
 * names, and submitting rid, courier and number.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.expressNum

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ExpressNumContract {
    interface View : BaseView{
        fun onExpressListSuccess(list: List<String>)
        fun onExpressNumSuccess(info: String)
    }
    abstract class Presenter: BasePresent<View>(){
        abstract fun expressNum(rid:String,express_name:String,invoice_no:String)
        abstract fun expressList()
    }
}
