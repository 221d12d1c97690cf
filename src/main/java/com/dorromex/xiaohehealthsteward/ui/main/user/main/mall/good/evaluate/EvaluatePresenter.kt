/*
 * Fetches one page of comments by posting item_id, p and type to the itemComment URL. On success
 * the raw data is written back to JSON with fastjson, then parsed by Convert.fromJson with a Gson
 * TypeToken into an EvaluateBean for the view. On error, the view's onError is called.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class EvaluatePresenter : EvaluateContract.Presenter() {
    override fun getData(item_id: String, p: Int, type: String) {
        val params = HashMap<String, Any?>()
        params["item_id"] = item_id
        params["p"] = p
        params["type"] = type
        Net.post(mContext!!, UrlUtils.itemComment, params, object : Net.Callback {
            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onGetDataSuccess(
                    Convert.fromJson<EvaluateBean>(
                        JSON.toJSONString(data),
                        object : TypeToken<EvaluateBean>() {}.type
                    )
                )
            }
        })

    }

}
