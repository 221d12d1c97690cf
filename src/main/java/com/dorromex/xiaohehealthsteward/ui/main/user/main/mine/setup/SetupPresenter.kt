/*
 * Posts the settings screen's requests through Net and passes each info message back to the view.
 * loginout sends an empty map. setOnlineStatus sends the given type. Both need mContext set and
 * forward the message only on success.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class SetupPresenter:SetupContract.Presenter(){
    override fun loginout() {
        val map = HashMap<String, Any>()
        Net.post(mContext!!, UrlUtils.Loginout, map, object :Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                // The info text is serialized by fastjson and parsed back as a String by Convert
                // before it reaches the view.
                mView?.onLoginoutSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun setOnlineStatus(type: Int) {
        val map = HashMap<String, Int>()
        // The type value is sent under the key "wxCode".
        map["wxCode"] = type
        Net.post(mContext!!, UrlUtils.setOnlineStatus, map, object : Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onSetOnlineStatusSuccess( Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

}
