/*
 * Sends the SMS-code and password-change requests for the password screen and turns each reply
 * into a view callback. On success the `info` string is round-tripped through fastjson and
 * `Convert` into a String; on failure the exception message goes to `onCodeError`. A null
 * exception or message becomes the text "null", because Kotlin's `toString` on null returns that.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ForgetPasswordPresenter : ForgetPasswordContract.Presenter() {
    override fun smsCode(mobile: String, type: String) {

        // Both keys are always sent, even when `mobile` or `type` is an empty string.
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["type"] = type

        Net.post(mContext!!, UrlUtils.smsCode, map, object : Net.Callback {
            override fun onSuccess(t: Any?, info: String?) {


                mView?.onCodeSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onCodeError(apiException?.message.toString())

            }
        })
    }

    override fun changePwd(mobile: String, password: String, repassword: String, sms_code: String, type: String) {
        // Empty fields are left out, but `type` is always included, so an empty `type` is still
        // sent.
        val map = HashMap<String, String>()
        if (mobile.isNotEmpty()) map["mobile"] = mobile
        if (password.isNotEmpty()) map["password"] = password
        if (repassword.isNotEmpty()) map["repassword"] = repassword
        if (sms_code.isNotEmpty()) map["sms_code"] = sms_code
        map["type"] = type

        Net.post(mContext!!, UrlUtils.forgotPassword, map, object : Net.Callback {
            override fun onSuccess(t: Any?, info: String?) {
                //关闭页面


                mView?.onChangePasswordSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))


            }

            override fun onError(apiException: Throwable?) {
                // Failures go to `onCodeError` rather than a separate callback, which on the
                // screen also re-enables the code button.
                mView?.onCodeError(apiException?.message.toString())
            }
        })

    }


}
