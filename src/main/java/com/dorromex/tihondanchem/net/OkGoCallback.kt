/*
 * Turns OkGo HTTP responses into T with Gson and reports failures as toasts. convertResponse finds
 * T from the subclass's generic argument, reads and closes the body, and for a BaseBean wrapper
 * checks the JSON status. A status of 1 returns the parsed object, 402 first stores an update
 * status via loadUpDataView, and any other status throws ApiException. onError turns the
 * response's exception into a string-resource or message toast.
 */
package com.dorromex.tihondanchem.net

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseBean
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.utilcode.ActivityUtils
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

/**
 * 网络请求回调
 * 系统开始请求 onStart
 * 返回服务器数据，转化为bean回调 convertResponse
 * 拦截错误，错误提示 onError
 * 结束请求 onFinish
 */
abstract class OkGoCallback<T> : AbsCallback<T>() {

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onFinish() {
        super.onFinish()
    }


    /**
     * Tests ApiException first, so server-reported messages are shown as sent, then HTTP, parse,
     * timeout, host or connection, and storage failures in that order; anything else shows the
     * exception's own message.
     */
    override fun onError(response: Response<T>) {
        super.onError(response)
        val exception = response.exception
        exception?.printStackTrace()
        if (exception is ApiException) {
            ToastUtils.showShort(exception.message!!)
        } else if (exception is HttpException) {
            ToastUtils.showShort(R.string.exception_http)
        } else if (exception is JsonParseException || exception is JSONException || exception is ParseException) {
            ToastUtils.showShort(R.string.exception_parse)
        } else if (exception is SocketTimeoutException) {
            ToastUtils.showShort(R.string.exception_socket_time_out)
        } else if (exception is UnknownHostException || exception is ConnectException) {
            ToastUtils.showShort(R.string.exception_unkownhost)
        } else if (exception is StorageException) {
            ToastUtils.showShort(R.string.exception_storage)
        } else {
            ToastUtils.showShort(exception!!.message!!)
        }
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response): T? {
        // Takes the first type argument of this runtime class's direct superclass, so it works
        // when the class directly extends OkGoCallback with a concrete type argument.
        val type = (this.javaClass
                .genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // A plain class argument such as OkGoCallback<String> is not a ParameterizedType and fails
        // here with IllegalStateException.
        val typeParameterizedType = type as? ParameterizedType
                ?: throw IllegalStateException("没有填写泛型参数")

        /*
        * 获取外围类
        * 不同的请求获取到的外围类不一样
        * */
        val wrapperType = typeParameterizedType.rawType
        val body = response.body()
        if (body == null) {
            response.close()
            return null
        }
        // The body can be read only once, so it is copied to a string and the response is closed
        // before any parsing.
        val response_string = body.string()
        response.close()

        /*
        * 只处理外围类为BaseBean的请求
        * */
        val gson = Gson()
        // Only a BaseBean wrapper gets the status check; any other wrapper is parsed straight into
        // T without looking at status.
        if (wrapperType == BaseBean::class.java) {
            val status = JSON.parseObject(response_string).getInteger("status")
            val info = JSON.parseObject(response_string).getString("info")
            if (status == 1) {
                // Passing the full parameterized type lets Gson type the wrapper's generic fields,
                // not just the raw BaseBean.
                return gson.fromJson<T>(response_string, typeParameterizedType)
            } else if (status == 402) {
                /*
                * 处理402版本更新
                * */
                val msg = JSON.parseObject(response_string).getJSONObject("data")
                // For 402, the version and status from the data object are passed on only if the
                // version is non-empty and accepted by QTUtils.isAllNum.
                if (!QTUtils.isEmpty(msg.get("version").toString() + "")) {
                    if (QTUtils.isAllNum(msg.get("version").toString() + "")) {
                        loadUpDataView(msg.get("status").toString() + "", msg.get("version").toString() + "")
                    }
                }
                // A 402 still ends in ApiException after the update check, so no parsed body is
                // returned for it.
                throw ApiException(status, info)
            } else {
                throw ApiException(status, info)
            }
        }
        //外围类不是BaseBean的请求
        return gson.fromJson<T>(response_string, typeParameterizedType)
    }

    override fun onSuccess(response: Response<T>) {

    }


    private fun loadUpDataView(status: String, version: String) {
        if (!QTUtils.isAllNum(version)) return
        // The status string is stored under updateAppStatus before any version check, so it is
        // written even when the checks below return early.
        PreferencesUtils.putString(ActivityUtils.getTopActivity(), "updateAppStatus", status)
        val preVersion = PreferencesUtils.getString(ActivityUtils.getTopActivity(), "updateApp")
        // The status is parsed as a double and then truncated, so "1" or "1.0" both give 1; for
        // any other value the version comparisons below run.
        if (status.toDouble().toInt() != 1) {//是否强制更新
            // Versions are compared as doubles; for example, server 2.1 against installed version
            // name 2.3 returns here.
            if (java.lang.Double.parseDouble(version) <= java.lang.Double.parseDouble(QTUtils.getVerName(ActivityUtils.getTopActivity()))) {
                //实际版本号小于等于当前版本号
                return
            }
            // Also returns when no version is stored under updateApp, or when the server version
            // is not above the stored one, e.g. stored 2.5 and server 2.4.
            if (QTUtils.isEmpty(preVersion) || version == preVersion || java.lang.Double.parseDouble(version) <= java.lang.Double.parseDouble(preVersion)) {
                //非强制更新
                return
            }
        }
    }

}
