/*
 * Requests one page of related products for an item and hands the parsed result to the attached
 * view, or calls its onError when the request fails. The success data is turned back into a JSON
 * string with fastjson and then parsed through Convert with the AboutProductBean type.
 */
package com.dorromex.tihondanchem.ui.good.aboutProduct

import com.alibaba.fastjson.JSON
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.AboutProductContract

/**
 * 相关产品 .
 */
class AboutProductPresenter : AboutProductContract.Presenter() {
    override fun getRelatedProducts(item_id: String, page: Int) {
        val map = HashMap<String, Any>()
        map["item_id"] = item_id
        map["p"] = page

        // mContext must be set before this call, or the !! throws.
        Net.post(mContext!!, UrlUtils.relatedProducts, map, object : Net.Callback {

            override fun onSuccess(data: Any?, info: String?) {
                mView?.getRelatedProductsSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        AboutProductBeanTypeToken().type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
