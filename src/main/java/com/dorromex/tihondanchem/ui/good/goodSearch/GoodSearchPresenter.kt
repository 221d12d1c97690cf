/*
 * Posts the search filters and page number to the items endpoint, then converts the reply into a
 * GoodItemBeanList for the view.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import com.alibaba.fastjson.JSON
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class GoodSearchPresenter : GoodSearchContract.Presenter() {
    override fun indexGetItems(cid: String, order_type: String, keywords: String, p: Int) {
        val params = HashMap<String, Any>()
        params["cid"] = cid
        params["order_type"] = order_type
        params["keywords"] = keywords
        params["p"] = p

        // The reply data is re-serialized with fastjson and parsed using the token's type, and
        // failures go to the view's onError; mContext must be non-null, or the !! throws.
        Net.post(mContext!!, UrlUtils.getItems, params, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onIndexGetItemsSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data), GoodItemBeanListTypeToken().type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
