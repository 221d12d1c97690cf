/*
 * Sends account-change requests and passes each parsed reply to the view: rebinding a mobile
 * number, rebinding an email, fetching the country list and requesting an SMS code. Every method
 * builds a string map of form fields, posts it through Net.post with the inherited mContext, and
 * handles the reply in an anonymous Net.Callback. Only sendMobileCode passes failures on to the
 * view. mContext must be set before any call because it is dereferenced with !!, while replies
 * that arrive when mView is null are dropped.
 */
package com.dorromex.fuoshi.ui.account.mobile

import android.util.Log
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

class EditMobilePresenter : EditMobileContract.Presenter() {

    /**
     * All five fields are sent exactly as given, empty strings included, so the email code and the
     * SMS code travel together in one request.
     */
    override fun getEditBindMobile(code: String, email: String, email_code: String, mobile: String, sms_code: String) {
        val map = HashMap<String, String>()
        map["code"] = code
        map["email"] = email
        map["email_code"] = email_code
        map["mobile"] = mobile
        map["sms_code"] = sms_code
        Net.post(mContext!!, UrlUtils.editBindMobile, map, object : Net.Callback {
            override fun onError(apiException: Throwable?) {

            }

            override fun onSuccess(data: Any?, info: String?) {
                // The reply's info message, not data, is serialized to JSON and read back as a
                // String before it reaches the view.
                mView?.getEditBindSuccess(Convert.fromJson(JSON.toJSONString(info),object:TypeToken<String>(){}.type))
            }
        })
    }

    override fun getEditBindEmail(email_old: String, email_old_code: String, email: String, email_code: String) {
        val map = HashMap<String, String>()
        map["email_old"] = email_old
        map["email_old_code"] = email_old_code
        map["email"] = email
        map["email_code"] = email_code
        // Only the parameter names are logged; the values include verification codes
        Log.i("参数===", map.keys.toString())
        Net.post(mContext!!, UrlUtils.editBindEmail, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Unlike the request map, the server's result message is logged in full.
                Log.i("修改邮箱结果==", JSON.toJSONString(info))
                mView?.getEditBindSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun getMobileCode() {
        val map = HashMap<String,String>()
        // The map stays empty, so no fields are posted; the reply's data, not info, is parsed as a
        // List of CountryBean.
        Net.post(mContext!!,UrlUtils.getMobileCode,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.getMobileCodeSuccess(Convert.fromJson(JSON.toJSONString(data),object:TypeToken<List<CountryBean>>(){}.type))
            }

            override fun onError(apiException: Throwable?) {

            }
        })
    }

    /**
     * isNewMobile is never posted; it is handed back unchanged to both the success and the error
     * callback, so the view can tell the two cases apart by that flag.
     */
    override fun sendMobileCode(code: String, mobile: String, type: String, isNewMobile: Boolean) {
        val map = HashMap<String,String>()
        map["mobile"] = mobile
        map["type"] = type
        map["code"] = code
        Net.post(mContext!!,UrlUtils.smsCode,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onMobileCodeSuccess(Convert.fromJson(JSON.toJSONString(info),object:TypeToken<String>(){}.type),isNewMobile)
            }

            override fun onError(apiException: Throwable?) {
                // If the exception or its message is null, the view receives the literal text
                // "null".
                mView?.onMobileCodeError(apiException?.message.toString(),isNewMobile)
            }
        })
    }
}
