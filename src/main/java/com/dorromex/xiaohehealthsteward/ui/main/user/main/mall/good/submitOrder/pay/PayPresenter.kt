/*
 * Sends order-cancellation and payment requests for the pay screen and hands each parsed response
 * to the view. Each method builds a string map of form fields and posts it through Net. Each
 * success callback serializes the response with fastjson and parses it back with Convert into a
 * Gson TypeToken type. pay_type decides both the view method called and whether the payload is
 * read as a String or a WxPayBean. mContext must be set before any call, since every post
 * dereferences it with !!. View calls use ?. so they are skipped when mView is null.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.Convert

class PayPresenter : PayContract.Presenter() {
    /**
     * Posts order_ids unchanged as the only form field.
     */
    override fun cancelOrders(order_ids: String) {
        var map = HashMap<String, String>()
        map.put("order_ids", order_ids)
        Net.post(
            mContext!!,
            UrlUtils.cancelOrders,
            map,
            object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    // Uses the info message rather than data: it is serialized to a JSON string
                    // and parsed back as a String before reaching the view.
                    mView?.onCancelOrderSuccess(Convert.fromJson(JSON.toJSONString(info),object : TypeToken<String>(){}.type))
                }

                override fun onError(apiException: Throwable?) {
                }
            }
        )
    }

    /**
     * Fetches payment details for payment_id; a success is parsed into a PayInfoBean, and a
     * failure only notifies the view through onError.
     */
    override fun payInfo(payment_id:String) {
        var map = HashMap<String, String>()
        map.put("payment_id", payment_id)
        Net.post(
            mContext!!,
            UrlUtils.payInfo,
            map,
            object : Net.Callback {
                override fun onSuccess(data: Any?, info: String?) {
                    mView?.onPayInfoSuccess(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<PayInfoBean>(){}.type))
                }

                override fun onError(apiException: Throwable?) {
                    mView?.onError()
                }
            }
        )
    }

    override fun payment(pay_type: String, payment_pwd: String, order_id: String, type: String, vip_time_type: String) {

        // Both branches send identical fields to buyInfo and differ only in how the result is
        // parsed and which view method receives it; any pay_type other than "1" or "2" sends no
        // request.
        when (pay_type) {
            "1" -> {
                var map = HashMap<String, String>()
                map.put("pay_type", pay_type)
                map.put("payment_pwd", payment_pwd)
                map.put("order_id", order_id)
                map.put("type", type)
                map.put("vip_time_type", vip_time_type)
                Net.post(
                    mContext!!,
                    UrlUtils.buyInfo,
                    map,
                    object : Net.Callback {
                        override fun onSuccess(data: Any?, info: String?) {
                            // With pay_type "1", data is read as a plain String and delivered,
                            // along with pay_type, through onPaymentSuccess2.
                            mView?.onPaymentSuccess2(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<String>(){}.type), pay_type)
                        }

                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }
                    }
                )
            }
            "2" -> {
                var map = HashMap<String, String>()
                map.put("pay_type", pay_type)
                map.put("payment_pwd", payment_pwd)
                map.put("order_id", order_id)
                map.put("type", type)
                map.put("vip_time_type", vip_time_type)
                Net.post(
                    mContext!!,
                    UrlUtils.buyInfo,
                    map,
                    object : Net.Callback {
                        override fun onSuccess(data: Any?, info: String?) {
                            // With pay_type "2", data is read field by field into a WxPayBean and
                            // delivered through onPaymentSuccess, the same view method TestPaymant
                            // uses for its "2" case.
                            mView?.onPaymentSuccess(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<WxPayBean>(){}.type), pay_type)
                        }

                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }
                    }
                )

            }
        }
    }

    /**
     * Posts pay_type and payment_id to the payment endpoint; the map is built before the switch,
     * so an unmatched pay_type builds it but sends nothing.
     */
    override fun TestPaymant(pay_type: String,payment_id: String) {
        var map = HashMap<String, String>()
        map.put("pay_type", pay_type)
        map.put("payment_id", payment_id)
        when(pay_type){
            "1"->{
                Net.post(
                    mContext!!,
                    UrlUtils.payment,
                    map,
                    object : Net.Callback {
                        override fun onSuccess(data: Any?, info: String?) {
                            // "1" and "3" share this handling: the result is parsed as a String
                            // and passed to onTestPaymantSuccess with pay_type so the view can
                            // tell them apart.
                            mView?.onTestPaymantSuccess(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<String>(){}.type),pay_type)
                        }

                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }
                    }
                )
            }
            "2"->{
                Net.post(
                    mContext!!,
                    UrlUtils.payment,
                    map,
                    object : Net.Callback {
                        override fun onSuccess(data: Any?, info: String?) {
                            mView?.onPaymentSuccess(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<WxPayBean>(){}.type),pay_type)
                        }

                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }
                    }
                )
            }
            "3"->{
                Net.post(
                    mContext!!,
                    UrlUtils.payment,
                    map,
                    object : Net.Callback {
                        override fun onSuccess(data: Any?, info: String?) {
                            // Same handling as the "1" branch.
                            mView?.onTestPaymantSuccess(Convert.fromJson(JSON.toJSONString(data),object : TypeToken<String>(){}.type),pay_type)
                        }

                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }
                    }
                )
            }
        }
    }
}
