/*
 * Sends product detail, coupon-list and coupon-claim requests through Net and passes each result
 * to the attached view. Every callback checks mView for null first, so a response that arrives
 * after the view is gone is dropped. Success data comes back untyped. It is turned into JSON text
 * with fastjson and parsed back into a typed bean by Convert with a Gson TypeToken. mContext must
 * be set before any method is called, because each one dereferences it with !!.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.product

import android.content.Context
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.good.product.CouponsListBean
import com.dorromex.tihondanchem.ui.good.product.ProductBean
import com.dorromex.tihondanchem.ui.good.product.ProductContract
import com.dorromex.tihondanchem.util.Convert

class ProductPresenter : ProductContract.Presenter() {
    override fun itemDetail(item_id: String) {
        val map = HashMap<String, String>()
        map["item_id"] = item_id
        Net.post(
            mContext!!, UrlUtils.itemDetail, map,
            object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    if (mView != null) {
                        // Serialising and reparsing turns whatever map or object Net produced into
                        // a ProductBean. A null data value serialises to JSON null, which the view
                        // then receives as the result.
                        mView!!.onItemDetailSuccess(
                            Convert.fromJson<ProductBean>(
                                JSON.toJSONString(data),
                                object : TypeToken<ProductBean>() {}.type
                            )
                        )
                    }

                }

                override fun onError(apiException: Throwable?) {
                    if (mView != null)
                        mView!!.onError()
                }
            })
    }

    /**
     * isRefresh is never sent to the server. The callback captures it and hands it back to the
     * view together with the parsed list.
     */
    override fun getCouponsData(item_id: String, cids: String, isRefresh: Boolean) {
        val map = HashMap<String, String>()
        // Empty arguments are left out of the request rather than sent blank. For example, item_id
        // "12" with cids "" posts only item_id=12, and two empty strings post an empty map.
        if (item_id.isNotEmpty())
            map["item_id"] = item_id
        if (cids.isNotEmpty())
            map["cids"] = cids
        Net.post(
            mContext!!, UrlUtils.itemCoupon, map,
            object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    if (mView != null) {
                        mView!!.onGetCouponsDataSuccess(
                            Convert.fromJson<CouponsListBean>(
                                JSON.toJSONString(data),
                                object : TypeToken<CouponsListBean>() {}.type
                            ), isRefresh
                        )
                    }

                }

                // Net has shown the info; the detail screen stays open without the coupon list.
                override fun onError(apiException: Throwable?) {
                }
            })
    }

    override fun getLingQuCoupons(coupon_id: String) {
        val map = HashMap<String, String>()
        // An empty coupon_id still triggers the request, just with no parameters.
        if (coupon_id.isNotEmpty())
            map["coupon_id"] = coupon_id
        Net.post(
            mContext!!, UrlUtils.getCoupon, map,
            object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    if (mView != null) {
                        mView!!.onGetLingQuCouponsSuccess()
                    }

                }

                override fun onError(apiException: Throwable?) {
                    if (mView != null)
                        mView!!.onGetLingQuCouponsSuccess()
                }
            })
    }
}
