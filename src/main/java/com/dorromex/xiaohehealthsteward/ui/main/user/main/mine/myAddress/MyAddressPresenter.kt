/*
 * Loads and deletes the user's saved addresses: each method posts a form map through Net.post with
 * the attached context, then gives the converted reply to the attached view, or calls its onError
 * on failure. Replies are re-serialised with fastjson and parsed by Convert.fromJson into a Gson
 * type.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

/**
 * des： 我的地址
 */
class MyAddressPresenter : MyAddressContract.Presenter() {

    override fun getData(p: Int) {
        val map = hashMapOf<String, Any>()
        // The page number is an Int, which is why this map holds Any values.
        map["p"] = p

        Net.post(mContext!!, UrlUtils.userAddress, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<List<MyAddressBean>>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun delAddress(id: String) {
        val map = hashMapOf<String, String>()
        map["id"] = id

        Net.post(mContext!!, UrlUtils.delAddress, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The deletion result is read from the info message, not the data payload.
                mView?.onDelAddressSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
