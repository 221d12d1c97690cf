/*
 * Sends the invoice requests through Net.post and passes the results to the attached view. Each
 * response is turned back into JSON with fastjson and parsed by Convert with a Gson TypeToken, so
 * the view receives a typed FaPiaoGuanLiBean or String.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class FaPiaoGuanLiPresenter : FaPiaoGuanLiContract.Presenter() {
    override fun getData() {
        val map: MutableMap<String, Any> = HashMap()
        // No parameters are sent, and mContext must already be set or the !! throws.
        Net.post(mContext!!, UrlUtils.myInvoice, map,
                object : Net.Callback {
                    override fun onSuccess(data: Any?, info: String?) {
                        mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<FaPiaoGuanLiBean>() {}.type))
                    }

                    override fun onError(error: Throwable?) {
                        mView?.onError()
                    }

                })
    }

    override fun editMyInvoice(invoice_type: String, invoice_title: String, duty_paragraph: String) {
        val map: MutableMap<String, Any> = HashMap()
        // Empty arguments are left out of the request, so passing "" for a field sends no key for
        // it rather than an empty value.
        if (invoice_type.length != 0) {
            map.put("invoice_type", invoice_type)
        }
        if (invoice_title.length != 0) {
            map.put("invoice_title", invoice_title)
        }
        if (duty_paragraph.length != 0) {
            map.put("duty_paragraph", duty_paragraph)
        }
        Net.post(mContext!!, UrlUtils.editMyInvoice, map,
                object : Net.Callback {
                    override fun onSuccess(data: Any?, info: String?) {
                        // The view receives the success message info, not the data payload.
                        mView?.getEditMyInvoiceSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
                    }

                    override fun onError(error: Throwable?) {
                    }

                })
    }

}
