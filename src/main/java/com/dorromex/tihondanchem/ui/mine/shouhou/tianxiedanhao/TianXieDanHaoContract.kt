/*
 * Contract for the screen that submits a shipping carrier and tracking number: the View receives
 * the carrier names and the submit message, and the Presenter loads and submits them.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedanhao

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class TianXieDanHaoContract {
    interface View : BaseView {
        /**
         * 物流公司
         */
        fun onExpressListSuccess(list: List<String?>)

        /**
         * 提交
         */
        fun onExpressNumSuccess(info: String)

    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getExpressList()
        abstract fun getExpressNum(rid: String, express_name: String, invoice_no: String)
    }
}
