/*
 * Sends the list request for one category, sort order and page, and hands the parsed result back
 * to the fragment. The raw data is turned into a JSON string with fastjson and then parsed with
 * Gson into GoodItemBeanList.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

class ErSortItemPresenter : ErSortItemContract.Presenter() {
    override fun indexGetItems(cid: String, order_type: String, keywords: String, p: Int) {
        val map = hashMapOf<String, Any>()
        map["cid"] = cid
        map["order_type"] = order_type
        map["keywords"] = keywords
        map["p"] = p

        // mContext!! throws if no context is set, and mView?. skips both callbacks when no view is
        // attached.
        Net.post(mContext!!, UrlUtils.getItems, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Re-serializing the untyped data lets Gson build the typed bean from it.
                mView?.onIndexGetItemsSuccess(
                    Convert.fromJson<GoodItemBeanList>(
                        JSON.toJSONString(data),
                        object :
                            TypeToken<GoodItemBeanList>() {}.type
                    )
                )
            }

            override fun onError(throwable: Throwable?) {
                mView?.onError()
            }
        })
    }
}
