/*
 * Implements the user info presenter: it loads phone code and country lists, requests an SMS code
 * and submits the profile edit. Each method posts a map of string fields through Net.post and, on
 * success, converts the response into the type the matching View callback expects. Failures reach
 * onFail, except SMS failures, which go to onCodeError. mContext must be set before a call because
 * it is force-unwrapped, and a null mView drops the result.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

class UserInfoPresenter : UserInfoContract.Presenter() {
    override fun getMobileCode() {
        val params: Map<String, String> = HashMap()
        // Same request as getCountryInfo except for the endpoint and the view callback it feeds.
        Net.post(mContext!!, UrlUtils.getMobileCode, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<List<CountryBean>>() {

                    }.type
                    getMobileCodeSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.run {
                    // The exception message is turned into a string, so a missing message shows as
                    // "null".
                    onFail(apiException?.message.toString())
                }
            }

        })
    }

    /**
     * Result and error go to onCodeSuccess and onCodeError instead of onFail, so the view can
     * handle SMS failures apart from other failures.
     */
    override fun smsCode(code: String, mobile: String, type: String) {
        val params: MutableMap<String, String> = HashMap()
        params["code"] = code
        params["mobile"] = mobile
        params["type"] = type
        Net.post(mContext!!, UrlUtils.smsCode, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    // Here the server's info message, not data, is the result: it is encoded as a
                    // JSON string and parsed back as a String through the same Convert.fromJson
                    // path the other calls use.
                    val json = JSON.toJSONString(info)
                    val type = object : TypeToken<String>() {

                    }.type
                    onCodeSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.run {
                    onCodeError(apiException?.message.toString())
                }
            }

        })
    }

    override fun getCountryInfo() {
        val params: Map<String, String> = HashMap()
        Net.post(mContext!!, UrlUtils.countryInfo, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<List<CountryBean>>() {

                    }.type
                    onGetCountryInfoSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.run {
                    onFail(apiException?.message.toString())
                }
            }

        })
    }

    /**
     * Every argument is copied into the form under its own name, so the order of the twelve
     * strings at the call site decides which field each value fills.
     */
    override fun editUserInfo(token: String, realname: String, country_id: String, province: String, address: String, identity: String, company: String, type: String, email: String, author_unique: String, author_unique_code: String, sms_code: String) {
        val params: MutableMap<String, String> = HashMap()
        params["token"] = token
        params["realname"] = realname
        params["country_id"] = country_id
        params["province"] = province
        params["address"] = address
        params["identity"] = identity
        params["company"] = company
        params["type"] = type
        params["email"] = email
        params["author_unique"] = author_unique
        params["author_unique_code"] = author_unique_code
        params["sms_code"] = sms_code
        // The edit is posted to the register_step2 endpoint, and the data it returns is rebuilt as
        // a UserBean for onEditUserInfoSuccess.
        Net.post(mContext!!, UrlUtils.register_step2, params, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.run {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<UserBean>() {

                    }.type
                    onEditUserInfoSuccess(Convert.fromJson(json, type))
                }
            }

            override fun onError(apiException: Throwable?) {
                mView?.run {
                    onFail(apiException?.message.toString())
                }
            }

        })
    }
}
