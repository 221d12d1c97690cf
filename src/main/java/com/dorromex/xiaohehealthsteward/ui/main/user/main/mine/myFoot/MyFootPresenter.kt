/*
 * Sends the browsing-history requests (load a page, clear all, delete chosen entries) through
 * Net.post and passes each result to the view. Every request uses mContext and reports to mView,
 * and every failure goes to the same onError with no detail.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class MyFootPresenter : MyFootContract.Presenter() {

    // 获取数据
    override fun getData(p: Int, time: String) {
        var params = HashMap<String, Any>()
        params["p"] = p
        params["time"] = time
        // mContext!! throws if the presenter has no context; because of mView?., a result is
        // dropped if the view is gone.
        Net.post(mContext!!, UrlUtils.browse, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The response is turned back into JSON by fastjson and read by Convert into a
                // MyFootBean, so its fields must match that class.
                mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<MyFootBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }

    // 清空浏览记录
    override fun clearBrowse() {
        val params = HashMap<String, Any>()
        Net.post(mContext!!, UrlUtils.clearBrowse, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Only the info message is passed on: JSON.toJSONString wraps it in quotes, and
                // Convert reads it back as a plain String.
                mView?.onClearBrowseSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }

    // 删除浏览记录
    override fun delBrowse(ids: String) {
        val params = HashMap<String, Any>()
        params["ids"] = ids
        Net.post(mContext!!, UrlUtils.delBrowse,params,object :Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onDelBrowseSuccess(Convert.fromJson(JSON.toJSONString(info),object :TypeToken<String>(){}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }
}
