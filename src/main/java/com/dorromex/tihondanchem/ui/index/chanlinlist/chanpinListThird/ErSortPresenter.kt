/*
 * Fetches the child categories of a parent id by posting that id to the category endpoint. The
 * response is re-serialized to JSON, parsed into a CategoryBean list and passed to the view
 * together with pid.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class ErSortPresenter : ErSortContract.Presenter() {

    override fun indexGetCategory(pid: String,rec_id: String) {

        val arrayMap = HashMap<String, String>()
        arrayMap["id"] = pid
        // The !! means this throws NullPointerException if mContext is null, so call it only once
        // mContext has been set.
        Net.post(mContext!!, UrlUtils.getCategory, arrayMap, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // fastjson turns the untyped data back into a JSON string; the anonymous TypeToken
                // keeps the List<CategoryBean> element type for Convert.fromJson.
                mView?.onIndexGetCategorySuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<List<CategoryBean>>() {}.type), pid)
            }
            override fun onError(apiException: Throwable?) {

            }
        })
    }
}
