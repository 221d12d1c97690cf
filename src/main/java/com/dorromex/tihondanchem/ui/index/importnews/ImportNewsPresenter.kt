/*
 * Loads one page of news for a category by posting cid and p to UrlUtils.getMarquee. The reply
 * goes to the attached view as a parsed MarqueeViewBean or as an error.
 */
package com.dorromex.tihondanchem.ui.index.importnews

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean

class ImportNewsPresenter : ImportNewsContract.Presenter() {

    override fun getNewsData(page: Int, cid: String) {
        val map = HashMap<String, Any>()
        map["cid"] = cid
        map["p"] = page

        // mContext!! throws if no context is set, and mView?. skips the callback when no view is
        // attached.
        Net.post(mContext!!, UrlUtils.getMarquee, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // fastjson writes data back to JSON, and Convert then parses it into a
                // MarqueeViewBean using a Gson type token.
                mView?.onGetNewsDataSuccess(Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<MarqueeViewBean>() {}.type
                )
                )

            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }

}
