/*
 * Sends both tracking-number requests with Net.post and passes results to the attached view.
 * expressList posts an empty map and hands the response data on as a list of strings. expressNum
 * posts the three form values and passes on the info message. Both use mContext!!, so a context
 * must be set before either call.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.expressNum

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ExpressNumPresenter:ExpressNumContract.Presenter(){
    override fun expressNum(rid: String, express_name: String, invoice_no: String) {
        val map = HashMap<String, String>()
        map["rid"] = rid
        // The activity guarantees this value is not empty before calling.
        map["express_name"] = express_name
        map["invoice_no"] = invoice_no
        Net.post(mContext!!, UrlUtils.expressNum, map, object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // The info message, not data, is passed on: fastjson turns it into a JSON string
                // and Convert reads it back as a String.
                mView?.onExpressNumSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        } )
    }

    override fun expressList() {
        val map = HashMap<String, Any>()
        Net.post(mContext!!, UrlUtils.expressList, map, object :Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // Here the data payload is converted, via JSON text, into List<String>.
                mView?.onExpressListSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<List<String>>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

}
