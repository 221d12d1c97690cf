/*
 * Runs the checkout screen for an order. It starts from the `payment_id` and `order_id` extras and
 * asks the presenter for the amount and time limit, which it shows with a countdown that cancels
 * the orders when it ends. The selected row (1, 2 or 3) decides which `TestPaymant` call the
 * submit button makes. The presenter callbacks then hand off to the Alipay SDK on a worker thread,
 * whose result is posted to `mHandler`; to the WeChat SDK, whose result comes back through
 * EventBus; or to `WebActivity`. Every success path ends in `onPayFinish`. `initLogic` registers
 * EventBus and sets the static `instance`, and `onDestroy` undoes both.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import cn.iwgang.countdownview.DynamicConfig
import com.alipay.sdk.app.PayTask
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.ui.pay.AuthResult
import com.dorromex.tihondanchem.ui.pay.PayResult
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.payResult.PayResultActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : BaseActivity<PayContract.Presenter>(), PayContract.View {

    override fun getLayoutRes(): Int = R.layout.activity_pay

    /**
     * The presenter is created with this activity attached, so its results come back through the
     * `PayContract.View` methods below.
     */
    override fun getMPresenter(): PayContract.Presenter = PayPresenter().apply { attachView(this@PayActivity) }

    override fun useImmersionBar(): Boolean = true

    override fun showPhone(): Boolean = true

    companion object {
        /**
         * Holds the live activity from `initLogic` until `onDestroy`, so other screens can reach
         * it. It is null outside that span.
         */
        private var instance: PayActivity? = null
        fun instance(): PayActivity? = instance
    }

    override fun getContext(): Context = mContext

    /**
     * These flags feed the `DynamicConfig` built in `onPayInfoSuccess`. Only `isShowHour` is
     * changed at runtime.
     */
    var isShowDay: Boolean = false //是否显示天数，默认不显示
    var isShowHour: Boolean = true //是否显示小时，默认显示
    var isShowMinute: Boolean = true//是否显示分钟，默认显示
    var isShowSecond: Boolean = true //是否显示秒，默认显示
    var isShowMillisecond: Boolean = false //是否显示毫秒，默认不显示

    /**
     * Seconds left to pay. It is reset to 0 when the countdown ends.
     */
    var limit_time: Long = 0
    var id = 0
    /**
     * Read from the `payment_id` extra and sent with both `payInfo` and `TestPaymant`.
     */
    var payment_id = ""
    var payInfoType = ""
    /**
     * Read from the `order_id` extra and passed to `cancelOrders` when time runs out.
     */
    var order_ids = ""

    override fun onPayInfoSuccess(bean: PayInfoBean) {
        limit_time = bean.limit_time
        // Prefixes the resource string to the amount with two decimals; for example, 12.5 becomes
        // the prefix followed by "12.50".
        tv_payment_amount.text = mContext.resources.getString(R.string.fuhao) + String.format("%.2f", bean.payment_amount)
        // Hours are shown only above one hour: 3600 hides them and 3601 shows them.
        isShowHour = bean.limit_time > 3600
        val dynamicConfig = DynamicConfig.Builder()
                .setShowDay(isShowDay)
                .setShowHour(isShowHour)
                .setShowMinute(isShowMinute)
                .setShowSecond(isShowSecond)
                .setShowMillisecond(isShowMillisecond).build()
        cv_countdownView.dynamicShow(dynamicConfig)

        // `limit_time` is in seconds and `start` takes milliseconds, so 900 becomes 900000. With
        // zero or a negative value, no countdown runs and nothing is cancelled automatically.
        if (bean.limit_time > 0) {
            cv_countdownView.start(bean.limit_time * 1000)
            // When time runs out, this clears `limit_time` and asks the presenter to cancel the
            // orders. The presenter's reply reaches `onCancelOrderSuccess`.
            cv_countdownView.setOnCountdownEndListener {
                limit_time = 0
                mPresenter.cancelOrders(order_ids)
            }
        }
    }

    override fun onPaymentSuccess(bean: WxPayBean, pay_type: String) {
        // An empty `appid` skips the WeChat SDK and goes straight to the result screen.
        if (bean.appid.isEmpty()) {
            onPayFinish()
        } else {
            val api = WXAPIFactory.createWXAPI(this, bean.appid, true)
            // The app is registered with the same `appid` before `sendReq`. The payment outcome
            // returns later as a `WECHAT_PAYMENT_CODE` event in `onMessageEvent`.
            api.registerApp(bean.appid)
            val request = PayReq()
            request.appId = bean.appid
            request.partnerId = bean.partnerid
            request.prepayId = bean.prepayid
            request.packageValue = bean.packageX
            request.nonceStr = bean.noncestr
            // `PayReq` takes the timestamp as a string, so the bean's value is converted.
            request.timeStamp = bean.timestamp.toString()
            request.sign = bean.sign
            api.sendReq(request)
        }
    }

    override fun onPaymentSuccess2(orderInfo: String, pay_type: String) {
        // Only `pay_type` "1" starts a payment here; any other value is ignored.
        when (pay_type) {
            "1" -> try {
                    // `PayTask.pay` blocks until the Alipay flow returns, so it runs on a new
                    // thread. Its string result is handed to `mHandler`, which processes it on the
                    // thread that created the handler.
                    val payRunnable = Runnable {
                        val alipay = PayTask(this)
                        val result = alipay.pay(orderInfo, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }catch (e:Exception){
                    e.printStackTrace()
                }
        }

    }

    /**
     * Shows the presenter's message, then closes the checkout screen.
     */
    override fun onCancelOrderSuccess(info: String) {
        showToast(info)
        finish()
    }

    /**
     * `mHandler` dispatches on `msg.what`. `SDK_PAY_FLAG` messages carry the string from
     * `PayTask.pay`, and `SDK_AUTH_FLAG` messages are cast to a map of strings.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG ->
                    run {
                        val payResult = PayResult(msg.obj as String)
                        val resultInfo = payResult.result// 同步返回需要验证的信息
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        when (resultStatus) {
                            "9000" -> {
                                onPayFinish()
                            }
                            "8000" -> ToastUtils.showLong(mContext.resources.getString(R.string.zhengzaichulizhong))
                            "4000" -> ToastUtils.showLong(mContext.resources.getString(R.string.dingdanzhifushibai))
                            "6001" -> ToastUtils.showLong(mContext.resources.getString(R.string.zhifuquxiao))
                            "6002" -> ToastUtils.showLong(mContext.resources.getString(R.string.zhifushibaiwangluolianjiechucuo))
                            else ->
                                // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                ToastUtils.showLong(mContext.resources.getString(R.string.zhifushibaiqingshaohouchongshi))
                        }
                    }
                SDK_AUTH_FLAG -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        ToastUtils.showLong(mContext.resources.getString(R.string.shouquanchenggong) + "\n" + String.format("authCode:%s", authResult.authCode))
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showLong(mContext.resources.getString(R.string.shouquanshibai) + String.format("authCode:%s", authResult.authCode))

                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the `register` call in `initLogic`, and clears `instance` so no closed activity
        // is handed out.
        EventBus.getDefault().unregister(this)
        instance = null
    }

    /**
     * Runs on the main thread, so it can show toasts and start activities. Only
     * `WECHAT_PAYMENT_CODE` events are handled: 0 finishes the payment, -1 and -2 show the same
     * toast, and other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventJ) {

        if (event.code == EventCode.WECHAT_PAYMENT_CODE) {
            Log.e("enentnum", event.values.toString())
            when (event.values) {
                0 -> {
                    onPayFinish()
                }
                -1 -> Toast.makeText(this, mContext.resources.getString(R.string.quxiaozhifu), Toast.LENGTH_SHORT).show()
                -2 -> Toast.makeText(this, mContext.resources.getString(R.string.quxiaozhifu), Toast.LENGTH_SHORT).show()
            }

        }
    }


    override fun onTestPaymantSuccess(info: String, pay_type: String) {
        // Ends the loading dialog that the submit button opens for type 3.
        hideLoading()
        when (pay_type) {
            "1" -> try {
                    // This is the same Alipay flow as onPaymentSuccess2.
                    val payRunnable = Runnable {
                        val alipay = PayTask(this)
                        val result = alipay.pay(info, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }catch (e:Exception){
                    e.printStackTrace()
                }
        }

        when (pay_type) {
            "2" -> {
            }
        }

        // For type 3, `info` is opened as a URL in `WebActivity`, and the checkout stays open
        // underneath it.
        when (pay_type) {
            "3" -> {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("url", info)
                startActivity(intent)
            }
        }


    }

    /**
     * Passes the displayed amount text, prefix included, to `PayResultActivity`. `finish` then
     * removes the checkout from the back stack.
     */
    fun onPayFinish() {
        val intent = Intent(this, PayResultActivity::class.java)
        intent.putExtra("payment_amount", tv_payment_amount.text.toString())
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Backing out also closes `CarSubmitOrderActivity` if it is still alive.
        CarSubmitOrderActivity.instance()?.finish()
        finish()
    }

    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun initLogic() {
        // Registers with EventBus first, so WeChat result events can reach `onMessageEvent`.
        EventBus.getDefault().register(this)
        tv_title.text = mContext.resources.getString(R.string.shouyintai)
        instance = this
        image_back.setOnClickListener {
            // The back image closes both submit-order screens as well as this one.
            SubmitOrderActivity.instance()?.finish()
            CarSubmitOrderActivity.instance()?.finish()
            finish()
        }
        // Without a `payment_id` extra, `payInfo` is never called, so no amount or countdown is
        // shown.
        if (intent.hasExtra("payment_id")) {
            payment_id = intent.getStringExtra("payment_id").toString()
            mPresenter.payInfo(payment_id)
        }
        if (intent.hasExtra("order_id")) {
            order_ids = intent.getStringExtra("order_id").toString()
        }
        val yuyan = QTUtils.isEnglish()
        // English hides the Alipay and WeChat rows; otherwise the PayPal row is hidden.
        // `line_weixin` is hidden in both cases.
        if (yuyan) {
            ll_alipay.visibility = View.GONE
            line_zhifubao.visibility = View.GONE
            ll_weixin.visibility = View.GONE
            line_weixin.visibility = View.GONE
        } else {
            ll_Paypal.visibility = View.GONE
            line_weixin.visibility = View.GONE
        }


    }

    /**
     * The default selection matches a visible row: 3 for English, 1 otherwise.
     */
    override fun processLogic() {
        val yuyan = QTUtils.isEnglish()
        if (yuyan) {
            selectPayType(3)
        } else {
            selectPayType(1)
        }


    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * The selected method, matching the rows `ll_alipay` (1), `ll_weixin` (2) and `ll_Paypal` (3).
     * `processLogic` overwrites the default.
     */
    var pay_type = 1

    override fun setListener() {
        ll_alipay.setOnClickListener {
            selectPayType(1)
        }
        ll_weixin.setOnClickListener {
            selectPayType(2)
        }
        ll_Paypal.setOnClickListener {
            selectPayType(3)
        }
        // Sends `pay_type` as a string. Only type 3 shows a loading dialog, which
        // `onTestPaymantSuccess` hides.
        tv_submit.setOnClickListener {
            when (pay_type) {
                1 -> {
                    mPresenter.TestPaymant("1", payment_id)
                }
                2 -> {
                    mPresenter.TestPaymant("2", payment_id)
                }
                3 -> {
                    showLoading(mContext, mContext.resources.getString(R.string.qingshaohou))
                    mPresenter.TestPaymant("3", payment_id)
                }
            }
        }
    }

    /**
     * Stores the choice and marks exactly one check icon as selected for 1 to 3. Any other value
     * changes `pay_type` but leaves the icons as they are.
     */
    fun selectPayType(payType: Int) {
        pay_type = payType
        when (payType) {
            1 -> {
                iv_is_checked_alipay.setImageResource(R.mipmap.but_dx_s)
                iv_is_checked_wecht.setImageResource(R.mipmap.but_dx_n)
                iv_is_checked_paypal.setImageResource(R.mipmap.but_dx_n)

            }
            2 -> {
                iv_is_checked_alipay.setImageResource(R.mipmap.but_dx_n)
                iv_is_checked_wecht.setImageResource(R.mipmap.but_dx_s)
                iv_is_checked_paypal.setImageResource(R.mipmap.but_dx_n)
            }
            3 -> {
                iv_is_checked_alipay.setImageResource(R.mipmap.but_dx_n)
                iv_is_checked_wecht.setImageResource(R.mipmap.but_dx_n)
                iv_is_checked_paypal.setImageResource(R.mipmap.but_dx_s)
            }
        }
    }

    /**
     * `what` codes that tell `mHandler` which kind of SDK result a message carries.
     */
    private val SDK_PAY_FLAG = 1

    private val SDK_AUTH_FLAG = 2
}
