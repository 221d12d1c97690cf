/*
 * An OkGo callback base that turns the raw HTTP body into the subclass's declared generic type and
 * then hands it to the abstract onSuccess, or shows a toast on failure. convertResponse reads that
 * type from the subclass's generic superclass, so the class must be subclassed with a concrete
 * parameterized type argument. For BaseResponse replies it checks the JSON status field. A status
 * of 1 is parsed, 401 logs out and starts a new login, 402 may store update info, and any other
 * failure is thrown as an IllegalStateException whose message onError toasts. When canShow is
 * true, a ProgressBar is made visible in onStart and hidden again on success or error.
 */
package com.dorromex.tihondanchem.net

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.tihondanchem.util.LoginUtils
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
import java.net.SocketException
import java.net.UnknownHostException

import org.json.JSONException

abstract class JsonCallback<T>(
        private val context: Context,
        private val canShow: Boolean = false,
        message: String = "加载中...") : AbsCallback<T>() {
    /**
     * Built from the context alone; every visibility change below is gated on canShow.
     */
    private val progressBar: ProgressBar = ProgressBar(context)

    init {
        if (progressBar.isShown && canShow)
            progressBar.visibility = View.GONE
    }

    /**
     * Receives the parsed body, or null when OkGo delivered no response object.
     */
    abstract fun onSuccess(success: T?)

    /**
     * Progress toggling is wrapped in try/catch so a view failure never blocks the request.
     */
    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        try {
            if (!progressBar.isShown && canShow)
                progressBar.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: Response<T>?) {
        try {
            if (progressBar.isShown && canShow)
                progressBar.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Delegates to the typed onSuccess after hiding progress; response?.body() yields null for
        // a null response.
        onSuccess(response?.body())

    }

    override fun onError(response: Response<T>?) {
        super.onError(response)
        try {
            if (progressBar.isShown && canShow)
                progressBar.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null exception falls through every type check to the generic unknown-error toast.
        val exception = response?.exception
        exception?.printStackTrace()
        if (exception is UnknownHostException) {
            ToastUtils.showShort(context.getString(R.string.exception_unkownhost))
        } else if (exception is ConnectException) {
            ToastUtils.showShort(context.getString(R.string.exception_unkownhost))
        } else if (exception is SocketException) {
            ToastUtils.showShort(context.getString(R.string.exception_socket_time_out))
        } else if (exception is HttpException) {
            ToastUtils.showShort(context.getString(R.string.fuwuqiyichang))
        } else if (exception is StorageException) {
            ToastUtils.showShort(context.getString(R.string.exception_storage))
        } else if (exception is JsonParseException) {
            ToastUtils.showShort(context.getString(R.string.shujuyichang))
        } else if (exception is JSONException) {
            ToastUtils.showShort(context.getString(R.string.shujuyichang))
        } else if (exception is IllegalStateException) {
            ToastUtils.showShort(exception.localizedMessage)
        } else
            ToastUtils.showShort(context.getString(R.string.weizhiyichang))
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response?): T {
        // Example: for object : JsonCallback<BaseResponse<User>>, params[0] is BaseResponse<User>,
        // rawType is BaseResponse and typeArgument is User.
        val genType = javaClass.genericSuperclass
        val params = (genType as ParameterizedType).actualTypeArguments
        val type = params[0]
        // A plain class argument such as JsonCallback<String> is rejected here, because a type
        // argument is required to pick the parsing path.
        if (type !is ParameterizedType) throw IllegalStateException("没有填写泛型参数")
        val rawType = type.rawType
        val typeArgument = type.actualTypeArguments[0]
        val body = response?.body()
        if (body == null) throw IllegalStateException("响应失败")
        // The body can be read only once, so it is buffered into a string before the response is
        // closed to release the connection.
        val string = body.string()

        /**
         * 重要
         */
        response?.close()
        val gson = Gson()
        // Non-envelope types such as List<Foo> skip the status check and are parsed directly with
        // Gson.
        if (rawType != BaseResponse::class.java) {
            return gson.fromJson<T>(string, type)
        } else {
            // BaseResponse<Void> has no payload type to parse, so the reply goes through
            // SimpleResponse and is converted with toBaseResponse.
            if (typeArgument == Void::class.java) {
                try {
                    val response = Convert.fromJson<SimpleResponse>(string, SimpleResponse::class.java)
                    val status = JSON.parseObject(string).getInteger("status")
                    if (status == null || status != 1)
                        throw IllegalStateException(response.info)
                    else
                        return response.toBaseResponse() as T
                } catch (e: Exception) {
                    // Any failure inside, including the status error thrown above, is rewrapped as
                    // IllegalStateException carrying only the message.
                    throw IllegalStateException(e.message)
                }

            } else {
                val status = JSON.parseObject(string).getInteger("status")
                val info = JSON.parseObject(string).getString("info")
                // Only a status of exactly 1 counts as success; a missing status is a failure too.
                if (status == null || status != 1) {
                    if (status != null && status == 401) {
                        //重新登录
                        LoginUtils.logout()
                        App.instance().reLogin()
                        throw IllegalStateException(context.resources.getString(R.string.weidengluhuodengluyiguoqi))
                    }
                    else if(status!=null&&status==402){
                        val data:JSONObject=JSON.parseObject(string).getJSONObject("data")
                        // The update check runs only when data.version is non-empty and all
                        // digits; the call still ends in an exception carrying info.
                        if(!QTUtils.isEmpty(data.get("version").toString())){
                            val isAllNum=QTUtils.isAllNum(data.get("version").toString())
                            if(isAllNum){
                                loadUpDataView(data.get("status").toString(),data.get("version").toString())
                            }
                        }
                        throw IllegalStateException(info)
                    }else
                        throw IllegalStateException(JSON.parseObject(string).getString("info"))
                }
                else
                    return gson.fromJson<T>(string, type)
            }
        }
    }
    /**
     * Records the server's update status in preferences and compares the remote version with the
     * installed and stored versions as doubles.
     */
    private fun loadUpDataView(status:String,version:String){
        if(!QTUtils.isAllNum(version)){
            return
        }
        PreferencesUtils.putString(ActivityUtils.getTopActivity(), "updateAppStatus",status)
        val versionLocal=PreferencesUtils.getString(context, "updateApp")
        if(status.toDouble().toInt()!=1){
            if(version.toDouble()>QTUtils.getVerName(context).toDouble()){
                if(!QTUtils.isEmpty(versionLocal)&&version!=versionLocal){
                    if(version.toDouble()>versionLocal.toDouble()){

                    }
                }
            }
        }
    }
}
