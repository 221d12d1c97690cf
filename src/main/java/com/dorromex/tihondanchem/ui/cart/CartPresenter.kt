/*
 * Sends cart requests to the server and hands the decoded results to the view. Each method packs
 * its arguments into a string map and posts it with Net.post to one UrlUtils endpoint. On success
 * the callback's data or info is re-encoded with fastjson and rebuilt by Convert.fromJson as the
 * type the view expects. Failures go to an error callback on mView. mContext must be set before
 * any call or the !! throws, while a null mView silently drops the result.
 */
package com.dorromex.tihondanchem.ui.cart

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarBean
import java.util.HashMap

class CartPresenter : CartContract.Presenter() {

    override fun update_status(status: String, type: String, store_id: String, cart_id: String) {
        val map = HashMap<String, String>()
        map["status"] = status
        map["type"] = type
        map["store_id"] = store_id
        map["cart_id"] = cart_id
        // Every parameter is sent as text, so callers must pass status, type and ids already
        // formatted as strings.
        Net.post(mContext!!, UrlUtils.update_status, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The view gets the server's info message, not data; it is encoded as a JSON
                // string and decoded back as a String.
                mView?.onUpdateStatus(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {
                }.type))
            }

            override fun onError(apiException: Throwable?) {
                // Unlike buyInfo, this error path passes no message to the view.
                mView?.onError()
            }
        })
    }

    override fun buyInfo(receiver_id: String, type: String, submit: String, memo: String, method: String, user_tpl_id: String) {
        val map = HashMap<String, String>()
        map["receiver_id"] = receiver_id
        map["type"] = type
        map["submit"] = submit
        map["memo"] = memo
        map["method"] = method
        map["user_tpl_id"] = user_tpl_id
        Net.post(mContext!!, UrlUtils.buyInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // a submitted order ("1") gets no order info back to the view
                if (submit != "1") {
                    mView?.onBuyInfoSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<CarSubmitOrderBean>() {
                    }.type))
                }
            }

            override fun onError(apiException: Throwable?) {
                // A null exception or message still reaches the view, as the literal text "null".
                mView?.onBuyInfoError(apiException?.message.toString())
            }
        })
    }

    override fun upCart(quantity: String, cart_id: String) {
        val map = HashMap<String, String>()
        map["quantity"] = quantity
        map["cart_id"] = cart_id
        Net.post(mContext!!, UrlUtils.upCart, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onUpCart(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {
                }.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun getData() {
        val map = HashMap<String, String>()
        // The request carries no parameters, so the map is posted empty.
        Net.post(mContext!!, UrlUtils.index, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The whole cart arrives in data and is rebuilt as one ShopCarBean.
                mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<ShopCarBean>() {
                }.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun remove(cart_ids: String) {
        val map = HashMap<String, String>()
        // All ids travel in one string value, so the caller builds the combined list itself.
        map["cart_ids"] = cart_ids
        Net.post(mContext!!, UrlUtils.remove, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onRemove(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {
                }.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
