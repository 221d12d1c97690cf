/*
 * Sends the collect screen's three requests through Net.post and hands each result to the view.
 * Every request force-unwraps mContext, so it throws unless a context is set, and every failure
 * reaches the view only as onError with no details. Success payloads are turned back into a JSON
 * string with fastjson, then passed to Convert.fromJson with the target type.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import android.util.Log
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class MyCollectPresenter : MyCollectContract.Presenter() {

    override fun getData(p: Int, time: String) {
        val map = HashMap<String, Any>()
        // The page number and time pass through unchanged under the keys p and time.
        map["p"] = p
        map["time"] = time
        // mContext!! throws if no context is attached, so call only while attached.
        Net.post(mContext!!, UrlUtils.favList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // data is re-serialized with fastjson, then parsed into MyCollectBean. If
                // mView is null, the result is dropped.
                mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<MyCollectBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })

    }


    override fun clearFav() {
        // The map stays empty, so the request sends no parameters beyond what Net.post adds
        // itself.
        val map = HashMap<String, Any>()
        Net.post(mContext!!, UrlUtils.clearFav, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Here the info message, not data, is what reaches the view, converted as a String
                // type.
                mView?.onClearFavSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })

    }


    override fun delFav(ids: String) {
        val map = HashMap<String, Any>()
        // ids is sent as-is under the key fid, with no splitting or checking here.
        map["fid"] = ids
        Net.post(mContext!!, UrlUtils.delFav, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                Log.i("收藏删除==", JSON.toJSONString(info))
                mView?.onDelFavSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })

    }
}
