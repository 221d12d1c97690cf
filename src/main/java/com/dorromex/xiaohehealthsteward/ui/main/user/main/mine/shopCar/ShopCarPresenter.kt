/*
 * Shopping-cart presenter that turns view actions into POST requests through Net and reports each
 * outcome back to mView. Every method builds a parameter map, posts it with mContext, which must
 * be non-null by then or the `!!` throws, and on success converts the reply by serializing it with
 * fastjson and parsing it with Convert. getData and buyInfo parse the data payload into beans,
 * while update_status, upCart and remove parse only the info message as a String. Failures go to
 * onError, except in buyInfo, which hands the exception message to onBuyInfoError.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean

class ShopCarPresenter : ShopCarContract.Presenter() {
    override fun getData() {
        // The cart list request sends an empty parameter map.
        val params = HashMap<String, Any>()
        Net.post(mContext!!, UrlUtils.index, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The untyped data payload is written back to JSON text, and Convert then parses
                // it into ShopCarBean, with the TypeToken supplying the target type.
                mView?.onGetDataSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<ShopCarBean>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun update_status(status: String, type: String, store_id: String, cart_id: String) {
        val params = HashMap<String, String>()
        params["status"] = status
        params["type"] = type
        params["store_id"] = store_id
        params["cart_id"] = cart_id
        Net.post(mContext!!, UrlUtils.update_status, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Only the info message reaches the view, and the data payload of this response is
                // discarded.
                mView?.onUpdateStatus(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    /**
     * The quantity travels as a String, so any numeric formatting is up to the caller.
     */
    override fun upCart(quantity: String, cart_id: String) {
        val params = HashMap<String, String>()
        params["quantity"] = quantity
        params["cart_id"] = cart_id
        Net.post(mContext!!, UrlUtils.upCart, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onUpCart(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun remove(cart_ids: String) {
        val params = HashMap<String, String>()
        // All ids go under the single key cart_ids as one string.
        params["cart_ids"] = cart_ids
        Net.post(mContext!!, UrlUtils.remove, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onRemove(Convert.fromJson(JSON.toJSONString(info), object : TypeToken<String>() {}.type))

            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun buyInfo(receiver_id: String, type: String, submit: String, memo: String, method: String, user_tpl_id: String) {
        val params = HashMap<String, String>()
        params["receiver_id"] = receiver_id
        params["type"] = type
        params["submit"] = submit
        params["memo"] = memo
        params["method"] = method
        params["user_tpl_id"] = user_tpl_id
        Net.post(mContext!!, UrlUtils.buyInfo, params, object : Net.Callback {
            // With submit equal to "1", a successful reply leads to no view callback at all.
            override fun onSuccess(data: Any?, info: String?) {
                // A real submission ("1") needs no order preview in the view
                if (submit != "1") {
                    mView?.onBuyInfoSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<CarSubmitOrderBean>() {}.type))
                }
            }

            override fun onError(apiException: Throwable?) {
                // If the exception or its message is null, Kotlin's toString on null gives the
                // view the literal text "null".
                mView?.onBuyInfoError(apiException?.message.toString())
            }
        })
    }

}
