/*
 * Implements ThirdLoginContract.Presenter by posting form maps through Net.post and turning each
 * reply into a single View callback. smsCode and editUserInfo report failures to the view as
 * message strings, while getCountryInfo and getUserInfo have empty error handlers. Every call
 * dereferences the inherited mContext with !!, so it must be set first, and a reply that arrives
 * while mView is null is discarded.
 */
package com.dorromex.fuoshi.ui.account.thirdLogin

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert

class ThirdLoginPresenter : ThirdLoginContract.Presenter(){

    override fun smsCode(code: String, mobile: String, type: String) {
        val map = HashMap<String,String>()
        map["code"] = code
        map["mobile"] = mobile
        map["type"] = type
        Net.post(mContext!!,UrlUtils.smsCode,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The info message is serialized to JSON and parsed back as a String before
                // reaching the view.
                mView?.onCodeSuccess(Convert.fromJson(JSON.toJSONString(info),object:TypeToken<String>(){}.type))
            }

            override fun onError(apiException: Throwable?) {
                // A null exception or message reaches the view as the text "null".
                mView?.onCodeError(apiException?.message.toString())
            }
        })
    }

    override fun getCountryInfo() {
        val map = HashMap<String,String>()
        Net.post(mContext!!,UrlUtils.countryInfo,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The country list comes from the reply's data field and is parsed as a List of
                // CountryBean.
                mView?.onGetCountryInfoSuccess(Convert.fromJson(JSON.toJSONString(data),object:TypeToken<List<CountryBean>>(){}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    override fun getUserInfo(token: String) {
        val map = HashMap<String,String>()
        map["token"] = token
        Net.post(mContext!!,UrlUtils.userInfo,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The reply's data is converted into a UserBean through a JSON round trip.
                mView?.onGetUserInfoSuccess(Convert.fromJson(JSON.toJSONString(data),object:TypeToken<UserBean>(){}.type))
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }

    /**
     * realname and country_id are always sent, even when empty; the remaining seven fields are
     * added only when non-empty. For example, province "" with company "Acme" posts company but
     * omits the province key.
     */
    override fun editUserInfo(token: String, realname: String, country_id: String, province: String, address: String, identity: String, company: String, type: String, email: String) {
        val map = HashMap<String,String>()
        map["realname"] = realname
        map["country_id"] = country_id
        if (!province.isNullOrEmpty()){
            map["province"] = province

        }
        if (!address.isNullOrEmpty()){
            map["address"] = address
        }

        if (!identity.isNullOrEmpty()){
            map["identity"] = identity
        }

        if (!company.isNullOrEmpty()){
            map["company"] = company
        }

        if (!token.isNullOrEmpty()){
            map["token"] = token
        }

        if (!type.isNullOrEmpty()){
            map["type"] = type
        }
        if (!email.isNullOrEmpty()){
            map["email"] = email
        }

        // The filtered map is posted to UrlUtils.register_step2, and any failure message is passed
        // to onFail.
        Net.post(mContext!!,UrlUtils.register_step2,map,object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.onEditUserInfoSuccess(Convert.fromJson(JSON.toJSONString(info),object:TypeToken<String>(){}.type))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onFail(apiException?.message.toString())
            }
        })
    }
}
