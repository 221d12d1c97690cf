/*
 * Fetches the category tree from the server and passes the parsed first-level list back to the
 * view with the caller's num unchanged. mContext must be set before getCategoryData is called,
 * because the !! throws if it is null.
 */
package com.dorromex.tihondanchem.ui.sort

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class SortPresenter : SortContract.Presenter() {

    override fun getCategoryData(id: String, num: Int) {
        val params = HashMap<String, String>()

        // With an empty id no "id" parameter is sent, so the server gets an empty parameter map.
        if (id.isNotEmpty()) {
            params["id"] = id
        }
        Net.post(mContext!!, UrlUtils.getCategory, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The response data is written back to a JSON string with fastjson and then parsed
                // into a list of SortFristBean through the TypeToken type, so the nested second-
                // and third-level lists are filled as well.
                mView?.loadCategoryDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<List<SortFristBean>>() {}.type), num)
            }

            override fun onError(apiException: Throwable?) {
            }
        })

    }
}
