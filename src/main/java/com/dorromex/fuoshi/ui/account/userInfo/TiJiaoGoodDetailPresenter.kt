/*
 * Loads country lists and submits a product consultation form for a screen, each through Net.post
 * with a callback. Every method posts a map of string fields to one UrlUtils endpoint, and on
 * success passes typed data or a message to mView. mContext is force-unwrapped, so it must be set
 * before any call, and a null mView drops the result.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.tihondanchem.util.QTUtils

class TiJiaoGoodDetailPresenter : TiJiaoGoodDetailContract.Presenter() {
    override fun getMobileCode() {
        val params: Map<String, String> = HashMap()
        Net.post(mContext!!, UrlUtils.getMobileCode, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    // The untyped data is written back to JSON text with fastjson, then read with
                    // a Gson TypeToken, whose anonymous subclass keeps List<CountryBean> past type
                    // erasure so Convert.fromJson can build typed items.
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<List<CountryBean>>() {

                    }.type
                    getMobileCodeSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {
            }

        })
    }

    override fun getCountryInfo() {
        val params: Map<String, String> = HashMap()
        Net.post(mContext!!, UrlUtils.countryInfo, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<List<CountryBean>>() {

                    }.type
                    onGetCountryInfoSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {

            }

        })
    }

    /**
     * Each argument is sent under its own name as a plain string.
     */
    override fun getConsultation(product_name: String, cas: String, company: String, country: String, email: String, code: String, mobile: String, quantity: String, unit: String, memo: String,file:String,file_name:String) {
        val params: MutableMap<String, String> = HashMap()
        params["product_name"] = product_name
        params["cas"] = cas
        params["company"] = company
        params["country"] = country
        params["email"] = email
        params["code"] = code
        params["mobile"] = mobile
        params["quantity"] = quantity
        params["unit"] = unit
        params["memo"] = memo
        params["file"] = file
        params["file_name"] = file_name
        Net.post(mContext!!, UrlUtils.consultation, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // A server message, when present, is used instead of the built-in success text, so
                // the view gets a message on every success.
                if (info != null) {
                    mView?.onConsultationSuccess(info)
                } else {
                    // No message from the server: fall back to a localized success text
                    if (QTUtils.isEnglish()) {
                        // The English case reads a string resource; otherwise a fixed literal is
                        // passed.
                        mView?.onConsultationSuccess(mContext!!.resources.getString(R.string.caozuochenggong))
                    } else {
                        mView?.onConsultationSuccess("操作成功")
                    }
                }

            }

            override fun onError(apiException: Throwable?) {
                // A null exception or message reaches the view as the text "null", because
                // Kotlin's toString on a null receiver returns that.
                mView?.onFail(apiException?.message.toString())
            }

        })
    }
}
