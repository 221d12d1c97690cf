/*
 * Posts the feedback text as the "content" parameter to the advice endpoint through Net.post and
 * forwards the outcome to the attached view.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.suggest

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class SuggestPresenter : SuggestContract.Presenter() {
    override fun advice(content: String) {
        val params = HashMap<String, String>()
        params["content"] = content
        // mContext must be set when advice is called, or the !! throws.
        Net.post(mContext!!, UrlUtils.advice, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The info message, not the data payload, is turned into a JSON string by fastjson
                // and read back as a String through Convert.
                mView?.onAdviceSuccess(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.getType()))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
