/*
 * Sends form POSTs through OkGo and forwards the data and info of the reply to a caller-supplied
 * Callback. post copies the map into HttpParams and appends the token, device and version fields.
 * The reply is parsed into BaseBean<Any> by OkGoCallback. An ApiException with code -1 logs the
 * user out and starts a new login without calling onComplete; every other outcome ends with
 * onComplete.
 */
package com.dorromex.tihondanchem.net

import android.app.ProgressDialog
import android.content.Context
import android.view.Window

import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseBean
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.io.File

object Net {
    fun post(activity: Context, url: String, map: Map<String, Any?>, netCallback: Callback) {
        val params = HttpParams()
        for ((key, v) in map) {
            // File values become multipart file parts; everything else is sent as text.
            if (v is File)
                params.put(key, v)
            else
                params.put(key, v.toString())
        }
        // The token is sent only when one exists, so anonymous requests omit the field.
        if (LoginUtils.getToken().isNotEmpty())
            params.put("token", LoginUtils.getToken())
        params.put("device", "android")
        params.put("version", QTUtils.getVerName(activity))
        // Tagging with the context lets OkGo find or cancel this request by that context.
        OkGo.post<BaseBean<Any>>(QTUtils.domainFront(url))
                .tag(activity)
                .params(params)
                .execute(object : OkGoCallback<BaseBean<Any>>() {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<BaseBean<Any>>) {
                        super.onSuccess(response)
                        // If the body is null, both data and info reach the caller as null.
                        netCallback.onSuccess(response.body()?.data, response.body()?.info)
                        netCallback.onComplete()
                    }

                    override fun onStart(request: com.lzy.okgo.request.base.Request<BaseBean<Any>, out com.lzy.okgo.request.base.Request<Any, com.lzy.okgo.request.base.Request<*, *>>>?) {
                        super.onStart(request)
                        netCallback.onStart()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<BaseBean<Any>>) {
                        super.onError(response)
                        // The caller always gets onError first, before any logout handling.
                        netCallback.onError(response.exception)
                        if (response.exception is ApiException) { //服务器返回的错误
                            val e = response.exception
                            // Code -1 marks an expired token; this path skips onComplete and hands
                            // control to the re-login flow.
                            if ((e as ApiException).code != null && e.code == -1) {//token失效的返回值
                                //调用登录方法
                                LoginUtils.logout()
                                App.instance().reLogin()
                            } else {//其余错误
                                netCallback.onComplete()
                            }
                        } else {//okgo请求错误
                            netCallback.onComplete()
                        }
                    }
                })
    }


    /**
     * Callers implement onSuccess and onError; onStart and onComplete are optional hooks.
     */
    interface Callback {
        fun onSuccess(t: Any?, info: String?)

        fun onError(apiException: Throwable?)

        fun onStart() {}

        fun onComplete() {}
    }

}
