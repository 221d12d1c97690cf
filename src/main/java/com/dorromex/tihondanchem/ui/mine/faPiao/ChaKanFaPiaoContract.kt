/*
 * Ties view and presenter together: the presenter loads data by order id, and the view receives
 * the resulting bean.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class ChaKanFaPiaoContract {
    interface View : BaseView {
        fun getFaPiaoInfoSuccess(bean: FaPiaoGuanLiBean)
    }

    abstract class Presenter : BasePresent<View>() {
        abstract fun getFaPiaoInfo(order_id: String)

    }
}
