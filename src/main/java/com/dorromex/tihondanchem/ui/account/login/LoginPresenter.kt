/*
 * Sends each login-related request through Net.post as a flat string map and passes the outcome to
 * the attached view. On success, the untyped response is re-serialised with fastjson and parsed by
 * Convert into the type given by a Gson TypeToken. The matching View method is then called, and
 * every error path calls onFail instead. mContext must be set before any request, because the !!
 * would otherwise throw. mView is read with ?., so a result arriving after the view is gone is
 * dropped.
 */
package com.dorromex.tihondanchem.ui.account.login

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

class LoginPresenter : LoginContract.Presenter() {
    override fun getUserInfo(token: String) {
        val map = hashMapOf<String, String>().apply {
            put("token", token)
        }
        Net.post(mContext!!, UrlUtils.userInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The data is turned back into a JSON string because it arrives as Any?, and the
                // anonymous TypeToken subclass carries the generic target type to Convert.
                mView?.onGetUserInfoSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<UserBean>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                // If the exception or its message is null, toString() yields the text "null", so
                // onFail always receives a non-null string.
                mView?.onFail(apiException?.message.toString())
            }
        })

    }

    override fun wxLogin(wxCode: String) {
        val map = hashMapOf<String, String>().apply {
            put("wxCode", wxCode)
        }
        Net.post(mContext!!, UrlUtils.wxlogin, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // WeChat success goes to its own callback rather than onLoginSuccess, letting the
                // view treat it separately.
                mView?.getWechatSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<UserBean>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

    override fun fbggLogin(authorUnique: String, type: String) {
        val map = hashMapOf<String, String>().apply {
            put("authorUnique", authorUnique)
            put("type", type)
        }
        Net.post(mContext!!, UrlUtils.fbgglogin, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The request's authorUnique is passed back to the view alongside the parsed user.
                mView?.getFbGGLoginSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<UserBean>() {}.type
                    ), authorUnique
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

    override fun getMobileCode() {
        // The country-code request sends an empty parameter map.
        val map = hashMapOf<String, String>()
        Net.post(mContext!!, UrlUtils.getMobileCode, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.getMobileCodeSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<List<CountryBean>>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

    /**
     * Password login sends mobile, password and code together, and each value goes as given, so an
     * empty string is still sent under its key.
     */
    override fun login(mobile: String, password: String, code: String) {
        val map = hashMapOf<String, String>().apply {
            put("mobile", mobile)
            put("password", password)
            put("code", code)
        }
        Net.post(mContext!!, UrlUtils.login, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onLoginSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<UserBean>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

    /**
     * Quick login sends an SMS code instead of a password but reports through the same
     * onLoginSuccess as password login, so the view cannot tell the two apart by callback.
     */
    override fun mobileQuickLogin(mobile: String, sms_code: String) {
        val map = hashMapOf<String, String>().apply {
            put("mobile", mobile)
            put("sms_code", sms_code)
        }
        Net.post(mContext!!, UrlUtils.mobileQuickLogin, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onLoginSuccess(
                    Convert.fromJson(
                        JSON.toJSONString(data),
                        object : TypeToken<UserBean>() {}.type
                    )
                )
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }

}
