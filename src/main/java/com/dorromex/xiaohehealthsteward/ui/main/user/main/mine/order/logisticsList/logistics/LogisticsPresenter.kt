/*
 * Fetches delivery tracking from two endpoints and delivers both results as the same
 * WuLiuDataBean, so the view has one callback for either source. An order id goes to the kuaidi100
 * endpoint, whose data already has WuLiuDataBean's shape. A refund id goes to the refund trace
 * endpoint, whose LogisticsBean is copied field by field into a WuLiuDataBean.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.logisticsList.logistics

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsBean
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsContract
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.WuLiuDataBean
import com.dorromex.tihondanchem.util.Convert

class LogisticsPresenter : LogisticsContract.Presenter() {

    override fun orderGetExpressTraces(order_id: String) {
        val map = HashMap<String, String>()
        map["order_id"] = order_id
        // Order tracking: the response data is parsed straight into WuLiuDataBean after a round
        // trip through fastjson.
        Net.post(mContext!!, UrlUtils.kuaidi100, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.getExpressTracesSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<WuLiuDataBean>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun getExpressTraces(rid: String) {
        val map = HashMap<String, String>()
        map["rid"] = rid

        // Refund tracking is keyed by rid instead of the order id, and its payload uses different
        // field names.
        Net.post(mContext!!, UrlUtils.orderRefundGetExpressTraces, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                val bean = Convert.fromJson<LogisticsBean>(JSON.toJSONString(data), object : TypeToken<LogisticsBean>() {}.type)
                // The express name, logistic code and state land in name, delivery_sn and status.
                mView?.getExpressTracesSuccess(WuLiuDataBean().apply {
                    name = bean.expressName
                    delivery_sn = bean.logisticCode
                    status = bean.state
                    // Each trace becomes one DataBean, with acceptTime as time and acceptStation
                    // as context, in the same order; an empty traces list gives an empty data
                    // list.
                    this.data = ArrayList(bean.traces.map { WuLiuDataBean.DataBean().apply { time = it.acceptTime; context = it.acceptStation } })
                })
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }
}
