package com.dorromex.tihondanchem.wxapi

import android.app.Activity
import android.os.Bundle
import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat calls this screen back with the payment result; it passes the error code on to
 * PayActivity as EventJ(EventCode.WECHAT_PAYMENT_CODE, errCode) and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getInstance()!!.mWXapi.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    override fun onResp(baseResp: BaseResp) {
        EventBus.getDefault().post(EventJ(EventCode.WECHAT_PAYMENT_CODE, baseResp.errCode))
        finish()
    }
}
