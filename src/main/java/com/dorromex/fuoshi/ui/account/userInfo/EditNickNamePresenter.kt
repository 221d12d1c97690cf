/*
 * Builds request parameters from the profile or invoice fields it is given and posts them to the
 * server, then hands the reply text to the attached view. Both methods share one pattern: an empty
 * string leaves its key out of the request, `Net.post` runs with `mContext`, and on success the
 * `info` string is turned into JSON by fastjson and read back as a String through `Convert` before
 * it reaches the view. Failures are dropped, so the view hears nothing when a request fails.
 * `mContext` must be set before either method is called, or the `!!` throws.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.tihondanchem.util.QTUtils

class EditNickNamePresenter : EditNickNameContract.Presenter() {

    override fun editUserInfo(
        nickname: String,
        avatar: String,
        sex: String,
        realname: String,
        country_id: String,
        province: String,
        address: String,
        identity: String, company: String
    ) {

        // Every key is optional; for example, a call with only nickname and company filled sends a
        // two-entry map.
        val params = HashMap<String, String>()

        if (nickname.isNotEmpty()) params["nickname"] = nickname
        if (avatar.isNotEmpty()) params["avatar"] = avatar
        // Unlike the other fields, sex is not sent as given but mapped through `QTUtils.sex` with
        // the context first.
        if (sex.isNotEmpty()) params["sex"] = QTUtils.sex(mContext, sex)

        if (realname.isNotEmpty()) params["realname"] = realname
        if (country_id.isNotEmpty()) params["country_id"] = country_id
        if (province.isNotEmpty()) params["province"] = province
        if (address.isNotEmpty()) params["address"] = address
        if (identity.isNotEmpty()) params["identity"] = identity
        if (company.isNotEmpty()) params["company"] = company


        // The `onError` body is empty, so a failed edit leaves the view with no callback and no
        // message.
        Net.post(mContext!!, UrlUtils.editInfo, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.getEditUserInfoSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }


    override fun editMyInvoice(invoice_type: String, invoice_title: String, duty_paragraph: String) {

        val map = HashMap<String, String>()



        // The invoice type is sent as its code ("1"/"2"), as FaPiaoGuanLi reads it; empty strings omit the key.
        if (invoice_type.isNotEmpty()) map["invoice_type"] = invoice_type
        if (invoice_title.isNotEmpty()) map["invoice_title"] = invoice_title
        if (duty_paragraph.isNotEmpty()) map["duty_paragraph"] = duty_paragraph


        // Same request-and-reply path as `editUserInfo`, aimed at the invoice endpoint and
        // reporting to `getEditMyInvoiceSuccess`.
        Net.post(mContext!!, UrlUtils.editMyInvoice, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.getEditMyInvoiceSuccess(
                        Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }
}
