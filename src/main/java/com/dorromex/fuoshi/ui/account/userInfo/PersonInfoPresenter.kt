/*
 * Sends the personal-info requests through Net.post and passes the decoded replies to the attached
 * view. Each request needs mContext to be set, and posts to an endpoint from UrlUtils. On success
 * the untyped reply is turned into a JSON string with fastjson and parsed back through Convert
 * with a Gson TypeToken. The result is delivered only if mView is still attached. The onError
 * bodies are empty, so a failed request leads to no view callback.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.tihondanchem.util.QTUtils

class PersonInfoPresenter : PersonInfoContract.Presenter() {
    override fun getAccountList() {
        // The account list request sends an empty parameter map.
        val map = HashMap<String, String>()
        Net.post(mContext!!, UrlUtils.accountList, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    // The reply arrives as Any?, so it is serialized and parsed again to get a
                    // typed list. The TypeToken keeps the List<String> element type that erasure
                    // would otherwise drop.
                    val json = com.alibaba.fastjson.JSON.toJSONString(data)
                    val type = object : TypeToken<List<String>>() {}.type
                    val list = com.dorromex.tihondanchem.util.Convert.fromJson<MutableList<String>>(json, type)
                    getAccountListSuccess(list)
                }
            }

            override fun onError(apiException: Throwable?) {
            }

        })
    }

    override fun getUserInfo() {
        val map = HashMap<String, String>()
        Net.post(mContext!!, UrlUtils.userInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = com.alibaba.fastjson.JSON.toJSONString(data)
                    // Same round trip as the other requests, but with a nullable UserBean type,
                    // since the reply holds a single object.
                    val type = object : TypeToken<UserBean?>() {}.type
                    val userBean = com.dorromex.tihondanchem.util.Convert.fromJson<UserBean>(json, type)
                    getUserInfoSuccess(userBean)
                }
            }

            override fun onError(apiException: Throwable?) {
            }

        })
    }

    override fun getCountryInfo() {
        val map = HashMap<String, String>()
        Net.post(mContext!!, UrlUtils.countryInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                mView?.apply {
                    val json = JSON.toJSONString(data)
                    val type = object : TypeToken<List<CountryBean>>() {}.type
                    val list = Convert.fromJson<MutableList<CountryBean>>(json, type)
                    onGetCountryInfoSuccess(list)
                }
            }

            override fun onError(apiException: Throwable?) {
            }

        })
    }

    /**
     * Only non-empty arguments go into the request. For example, editUserInfo("Ann", "", "", ...)
     * sends just nickname, and all-empty arguments post an empty map.
     */
    override fun editUserInfo(nickname: String, avatar: String, sex: String, realname: String, country_id: String, province: String, address: String, identity: String, company: String) {
        val map = HashMap<String, String>()
        if (nickname.isNotEmpty()) map["nickname"] = nickname
        if (avatar.isNotEmpty()) map["avatar"] = avatar
        // sex and identity are not sent as given. QTUtils converts them with the context first.
        if (sex.isNotEmpty()) map["sex"] = QTUtils.sex(mContext, sex)
        if (realname.isNotEmpty()) map["realname"] = realname
        if (country_id.isNotEmpty()) map["country_id"] = country_id
        if (province.isNotEmpty()) map["province"] = province
        if (address.isNotEmpty()) map["address"] = address
        if (identity.isNotEmpty()) map["identity"] = QTUtils.identity(mContext, identity)
        if (company.isNotEmpty()) map["company"] = company
        Net.post(mContext!!, UrlUtils.editInfo, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // The avatar argument sets the second flag. An edit that sent an avatar reports
                // false, and any other edit reports true. In both cases the message comes from
                // info, not from data.
                if (avatar.isNotEmpty()) {
                    mView?.apply {
                        // info is parsed the same way as the other replies, through a JSON string
                        // and a String TypeToken.
                        val json = JSON.toJSONString(info)
                        val type = object : TypeToken<String?>() {}.type
                        val info_ = Convert.fromJson<String>(json, type)
                        getEditUserInfoSuccess(info_,false)
                    }
                } else {
                    mView?.apply {
                        val json = JSON.toJSONString(info)
                        val type = object : TypeToken<String?>() {}.type
                        val info_ = Convert.fromJson<String>(json, type)
                        getEditUserInfoSuccess(info_,true)
                    }
                }
            }

            override fun onError(apiException: Throwable?) {
            }

        })
    }


}
