/*
 * Declares the view callback that takes trace results and an abstract presenter bound to that
 * view, which offers two lookups: by order id or by rid.
 */
package com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class LogisticsContract {

    interface View : BaseView {
        /**
         * The result type here is WuLiuDataBean, not LogisticsBean.
         */
        fun getExpressTracesSuccess(bean: WuLiuDataBean)
    }

    abstract class Presenter : BasePresent<View>() {
        /**
         * 根据订单id获取物流信息
         */
        abstract fun orderGetExpressTraces(order_id:String)

        abstract fun getExpressTraces(rid:String)
    }
}
