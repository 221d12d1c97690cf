/*
 * Turns a goods-list request into a POST to UrlUtils.getItems and reports the outcome to the
 * attached view.
 */
package com.dorromex.tihondanchem.ui.sort.category

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

import java.util.HashMap

class CategoryGoodPresenter : CategoryGoodContract.Presenter() {

    /**
     * Parameters go into a map keyed cid, order_type, keywords and p, and mContext!! throws if no
     * context is set. On success, fastjson writes the untyped data back to JSON, and Convert
     * parses it into GoodItemBeanList through a Gson TypeToken. The mView?. calls skip the
     * callback when no view is attached.
     */
    override fun indexGetItems(cid: String,order_type:String,keywords: String,p: Int) {
        val map = HashMap<String, Any>()
        map["cid"] = cid
        map["order_type"] = order_type
        map["keywords"] = keywords
        map["p"] = p

        Net.post(mContext!!, UrlUtils.getItems, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.onIndexGetItemsSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<GoodItemBeanList>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onIndexGetItemsError()
            }
        })
    }
}
