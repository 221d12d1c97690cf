/*
 * Fetches the invoice details for one order by posting its order_id to the orderInvoice endpoint.
 * The parsed FaPiaoGuanLiBean goes to the attached view, and a failure calls the view's onError.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ChaKanFaPiaoPresenter : ChaKanFaPiaoContract.Presenter() {

    override fun getFaPiaoInfo(order_id: String) {
        val params = HashMap<String, Any>()
        params["order_id"] = order_id
        Net.post(mContext!!, UrlUtils.orderInvoice, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                if (mView != null) {
                    // The callback's untyped data is turned back into a JSON string with fastjson
                    // and then parsed by Convert using a Gson TypeToken for the bean.
                    val s=JSON.toJSONString(data)
                    val type = object : TypeToken<FaPiaoGuanLiBean>() {}.type
                    val result = Convert.fromJson<FaPiaoGuanLiBean>(s, type)
                    mView!!.getFaPiaoInfoSuccess(result)
                }
            }

            override fun onError(apiException: Throwable?) {
                if (mView != null) {
                    mView!!.onError()
                }
            }
        })
    }

}
