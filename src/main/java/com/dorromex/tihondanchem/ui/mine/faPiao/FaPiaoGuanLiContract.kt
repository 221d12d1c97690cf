/*
 * Pairs the invoice screen's view callbacks with the presenter operations that load the invoice
 * record and submit changes to its type, title and tax number.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class FaPiaoGuanLiContract {
    interface View : BaseView {
        fun onGetDataSuccess(bean: FaPiaoGuanLiBean)

        fun getEditMyInvoiceSuccess(info: String)
    }

    abstract class Presenter : BasePresent<View>() {

        abstract fun getData()

        /**
         * 修改发票信息
         */
        abstract fun editMyInvoice(invoice_type: String,
                                   invoice_title: String,
                                   duty_paragraph: String)

    }
}
