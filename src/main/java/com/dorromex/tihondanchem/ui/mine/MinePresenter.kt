/*
 * Carries out the two requests behind the account tab and hands each parsed reply to the attached
 * view. userInfo posts the login token through OkGo and reports a non-null UserBean. getOrderStat
 * goes through Net, rebuilds the reply data as JSON and parses it into a StatsBean. Both requests
 * read mContext with !!, so a view must already be attached.
 */
package com.dorromex.tihondanchem.ui.mine

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dorromex.tihondanchem.net.BaseResponse
import com.dorromex.tihondanchem.net.JsonCallback
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.util.Convert
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MinePresenter : MineContract.Presenter() {

    override fun userInfo() {
        val params = HttpParams()
        // Sends the token only when one is stored. Otherwise the request goes out with no
        // parameters.
        if (LoginUtils.getToken().isNotEmpty()) {
            params.put("token", LoginUtils.getToken())
        }
        // Tags the request with the view, so OkGo can cancel it later by that tag.
        OkGo.post<BaseResponse<UserBean>>(QTUtils.domainFront(UrlUtils.userInfo)).tag(mView).params(params).execute(object : JsonCallback<BaseResponse<UserBean>>(mContext!!, true) {
            override fun onSuccess(success: BaseResponse<UserBean>?) {
                // A reply without a data field is dropped and the view is not called.
                success?.data?.let {
                    mView?.onUserInfoSuccess(it)
                }
            }
        })
    }

    override fun getOrderStat() {
        // Sends an empty body, so the count request relies on whatever Net adds itself.
        var map = HashMap<String, Any>()

        Net.post(mContext!!, UrlUtils.orderStat, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                // Turns the untyped data into a JSON string with fastjson, then parses that string
                // with Gson into StatsBean.
                mView?.getOrderStatSuccess(Convert.fromJson(JSON.toJSONString(data), object : TypeToken<StatsBean>() {}.type))
            }

            // Ignores failures, so the badges keep their last state.
            override fun onError(apiException: Throwable?) {
            }
        })
    }
}
