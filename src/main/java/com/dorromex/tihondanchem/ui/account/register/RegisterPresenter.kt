/*
 * Sends the registration screen's two requests with Net.post, each as a map of form fields, and
 * turns every callback into a call on the attached view. Code requests read the reply's info text.
 * Registration reads the data payload as a UserBean. Results are dropped when no view is attached,
 * because each callback goes through mView?.apply.
 */
package com.dorromex.tihondanchem.ui.account.register

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.util.Convert

class RegisterPresenter : RegisterContract.Presenter() {

    override fun smsCode(code: String, mobile: String, type: String) {
        var map = HashMap<String, Any>()
        map.put("code", code)
        map.put("mobile", mobile)
        map.put("type", type)
        Net.post(mContext!!, UrlUtils.smsCode, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    // info is serialized to JSON text, so ok becomes "ok", and then read back as a
                    // String before it reaches the view.
                    var json = JSON.toJSONString(info)
                    var bean = Convert.fromJson<String>(
                        json,
                        object : TypeToken<String>() {}.type
                    )
                    onCodeSuccess(bean)
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.apply {
                    // A null exception or a null message produces the text "null", which the view
                    // then shows.
                    onCodeError(apiException?.message.toString())
                }
            }
        })
    }

    override fun register(mobile: String, password: String, repassword: String, sms_code: String) {
        var map = HashMap<String, Any>()
        map.put("mobile", mobile)
        map.put("password", password)
        map.put("repassword", repassword)
        map.put("sms_code", sms_code)
        Net.post(mContext!!, UrlUtils.register, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    // The untyped data payload is turned into JSON text and parsed into a
                    // UserBean, so that the view can read its token.
                    var json = JSON.toJSONString(data)
                    var bean = Convert.fromJson<UserBean>(
                        json,
                        object : TypeToken<UserBean>() {}.type
                    )
                    onRegisterSuccess(bean)
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.apply {
                    // Uses the same "null" fallback as the code request when the exception or its
                    // message is missing.
                    onFail(apiException?.message.toString())
                }
            }
        })
    }
}
