/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the app's shared IWXAPI,
 * which calls back into onReq or onResp. A share result just closes the activity. A successful
 * login authorisation posts the auth code on EventBus as a WX_LOGIN event. A user cancel or a
 * denial shows a toast and closes. The WxLoginContract view methods have empty bodies.
 */
package com.dorromex.tihondanchem.wxapi

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler, WxLoginContract.View {


    override fun getContext(): Context {
        return this
    }

    override fun onError() {

    }

    override fun onEmpty() {

    }

    companion object {
        private const val TAG = "WXEntryActivityLog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // App.getInstance() must already be non-null here, or the !! throws before any callback
        // can arrive.
        App.getInstance()!!.mWXapi.handleIntent(intent, this)
    }


    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        // A share response finishes here and goes no further: the branches below are for the login
        // authorisation.
        if (baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish()
            return
        }
        Log.d(TAG, "onResp: " + baseResp.errStr)
        Log.d(TAG, "onResp: 错误码" + baseResp.errCode)
        // Error codes other than these three match no branch, so the activity stays open in those
        // cases.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast assumes that any response which is not a share is a SendAuth.Resp. The
                // code is carried to subscribers in the event's dataString.
                val wxSendAuthResp = baseResp as SendAuth.Resp
                val code = wxSendAuthResp.code
                Log.d(TAG, "code: $code")
                EventBus.getDefault().post(EventJ(EventCode.WX_LOGIN, 100).also {
                    it.dataString = code
                })
                finish()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, resources.getString(R.string.yonghuquxiaoshouquandenglu), Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, resources.getString(R.string.yonghujujueshouquandenglu), Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    }
}
