/*
 * Sends the two forgot-password requests with OkGo and reports the results to the attached view.
 * Both methods build form params, add the stored login token only when it is non-empty, post to a
 * path passed through QTUtils.domainFront, and tag the request with mView. Results reach the view
 * through safe calls on mView, so nothing is delivered while it is null.
 */
package com.dorromex.tihondanchem.ui.account.forgetPwd

import com.dorromex.tihondanchem.net.BaseResponse
import com.dorromex.tihondanchem.net.JsonCallback
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ForgetPwdPresenter :ForgetPwdContract.Presenter() {
    /**
     * On success the view starts its countdown with the response info. On error, the default
     * JsonCallback handling runs first, then the view re-enables its send button.
     */
    override fun smsCode(mobile: String,type :String) {
        val params = HttpParams()
        params.put("mobile",mobile)
        params.put("type",type)

        if (LoginUtils.getToken().length !=0) {
            params.put("token",LoginUtils.getToken())
        }

        OkGo.post<BaseResponse<Void>>(QTUtils.domainFront(UrlUtils.smsCode))
                .tag(mView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!, true) {
                    override fun onSuccess(body: BaseResponse<Void>?) {
                        mView?.onCodeSuccess(body!!.info)
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        super.onError(response)
                        mView?.onCodeError()
                    }
                })
    }

    override fun forgotPassword(mobile: String, password: String, password_confirm: String, questions: String, answer: String) {
        val params = HttpParams()
        params.put("mobile",mobile)
        params.put("password",password)
        // The confirm password goes under the repassword key, and questions carries the question
        // text rather than an index.
        params.put("repassword",password_confirm)
        params.put("questions",questions)
        params.put("answer",answer)

        if (LoginUtils.getToken().length !=0) {
            params.put("token",LoginUtils.getToken())
        }

        OkGo.post<BaseResponse<Void>>(QTUtils.domainFront(UrlUtils.forgotPassword))
                .tag(mView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext!!, true) {
                    override fun onSuccess(body: BaseResponse<Void>?) {
                        // The view is told only when info is non-null. There is no onError
                        // override here, so on failure only JsonCallback's own handling runs and
                        // the screen stays open.
                        body!!.info?.let { mView?.onForgotPasswordSuccess(it) }
                    }
                })
    }

}
