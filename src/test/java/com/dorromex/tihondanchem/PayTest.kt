/*
 * Drives the cashier screen under Robolectric against the StubServer that TestHost starts, and
 * checks how each payment path leaves the order. placeOrder creates an unpaid order through the
 * server's HTTP API, and cashier opens PayActivity on its ids. The tests then press views with
 * TestHost.click, which settles the main looper and pending OkGo calls after each tap. The WeChat
 * result comes from starting WXPayEntryActivity with an intent built as the WeChat app sends a
 * payment response. Outcomes are read from the latest toast, from the activities started and from
 * the order's o_status in the server's shared state.
 */
package com.dorromex.tihondanchem

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.wxapi.WXPayEntryActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.payResult.PayResultActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.MyOrderActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.State

/** Issue 7: the cashier (PayActivity), the WeChat pay entry and the pay result. Payment services answer unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    /** An unpaid order of one 盐酸 (78.27), placed on the stand-in as buy now does; its payment_id and order_id. */
    private fun placeOrder(): Pair<String, String> {
        // The form below sends token test-token-1, which login() registers with the server under
        // its default user id 1, so the request is authorised.
        TestHost.login()
        // One unit of item 5; the tests expect this order's amount to be 78.27.
        val form = FormBody.Builder().add("token", "test-token-1").add("type", "1").add("item_id", "5").add("number", "1").add("submit", "1").build()
        val req = Request.Builder().url("${server.baseUrl()}/Front/Order/buyInfo").post(form).build()
        // The call runs synchronously on the test thread. A missing body fails through !!, and a
        // reply that is not JSON or has no data object throws before any activity starts.
        val data = JsonParser.parseString(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject["data"].asJsonObject
        return data["payment_ids"].asString to data["order_ids"].asString
    }

    /**
     * Looks the order up under the server state's lock and returns a deep copy, so assertions read
     * a snapshot the server thread cannot change. An unknown id throws through !!.
     */
    private fun order(id: String): JsonObject = synchronized(server.state) { State.find(server.state.orders, "order_id", id)!!.deepCopy() }

    /**
     * TestHost.start settles after setup, so the cashier has shown what the server returned before
     * the caller asserts.
     */
    private fun cashier(pid: String, oid: String) =
        start(PayActivity::class.java, Intent(app, PayActivity::class.java).putExtra("payment_id", pid).putExtra("order_id", oid)).get()

    /** WeChat calling the app's pay entry activity back with a payment result, as the WeChat app does. */
    private fun weChatPays(errCode: Int) {
        val b = Bundle()
        PayResp().apply { this.errCode = errCode; prepayId = "wx1" }.toBundle(b)
        val content = "weixin://sendresp?appid=${App.WX_APP_ID}"
        val pkg = "com.tencent.mm"
        val ver = 0x27000D00
        // The checksum extra is computed from the same content, version and package passed in the
        // other extras, so all three must match.
        start(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java).putExtras(b)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", ver).putExtra("_mmessage_appPackage", pkg)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, ver, pkg))
            .putExtra("_wxapi_command_type", 5))
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Prefixes the R.string.fuhao text, so yuan("78.27") is that text followed by 78.27, as the
     * amount views show it.
     */
    private fun yuan(v: String) = app.getString(R.string.fuhao) + v

    @Test
    fun cashierShowsAmountAndCountdownAndWeChatLeavesTheOrderUnpaid() {
        val (pid, oid) = placeOrder()
        val pay = cashier(pid, oid)
        assertEquals(yuan("78.27"), text(pay.window.decorView, R.id.tv_payment_amount))
        val left = pay.findViewById<CountdownView>(R.id.cv_countdownView).remainTime
        // The remaining time must lie between 1 ms and 30 minutes, that is 30 * 60 * 1000 =
        // 1,800,000 ms.
        assertTrue(left in 1..30 * 60 * 1000L)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.ll_alipay, R.id.ll_weixin, R.id.ll_Paypal).map { pay.findViewById<View>(it).visibility })
        click(pay.window.decorView, R.id.ll_weixin)
        click(pay.window.decorView, R.id.tv_submit)
        weChatPays(-2)
        assertEquals(app.getString(R.string.quxiaozhifu), ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        assertEquals("0", order(oid)["o_status"].asString)
        // Drains every queued start until nextStartedActivity gives null and checks that none is
        // PayResultActivity; this also empties the queue.
        assertFalse(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == PayResultActivity::class.java.name })
    }

    @Test
    fun alipayAnswersUnpaid() {
        val (pid, oid) = placeOrder()
        val pay = cashier(pid, oid)
        ShadowToast.reset()
        click(pay.window.decorView, R.id.tv_submit) // Alipay is the default in the Chinese UI
        val until = System.currentTimeMillis() + 20_000
        // Alipay answers off the main thread, so this polls for up to 20 s. It idles the main
        // looper every 100 ms to run what the answer posts. The toasts were reset just before, so
        // only a toast from this submit ends the wait.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val unpaid = listOf(R.string.dingdanzhifushibai, R.string.zhifuquxiao, R.string.zhifushibaiwangluolianjiechucuo,
            R.string.zhifushibaiqingshaohouchongshi).map { app.getString(it) }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast() in unpaid)
        assertFalse(pay.isFinishing)
        assertEquals("0", order(oid)["o_status"].asString)
    }

    @Test
    fun englishCashierOffersPaypalWhosePageChargesNothing() {
        PreferencesUtils.putString(app, "language", "en-us")
        val (pid, oid) = placeOrder()
        val pay = cashier(pid, oid)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.ll_alipay, R.id.ll_weixin, R.id.ll_Paypal).map { pay.findViewById<View>(it).visibility })
        click(pay.window.decorView, R.id.tv_submit)
        // In English the submit starts WebActivity, and its url carries the payment id.
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("${server.baseUrl()}/Front/Pay/paypal?payment_id=$pid", web.getStringExtra("url"))
        start(WebActivity::class.java, web)
        assertEquals("0", order(oid)["o_status"].asString)
    }

    @Test
    fun countdownEndCancelsTheUnpaidOrder() {
        val (pid, oid) = placeOrder()
        // Sets a deadline of now plus 5000 ms, stored as a string, before the cashier opens so
        // that the countdown starts from it.
        synchronized(server.state) { State.find(server.state.orders, "order_id", oid)!!.addProperty("deadline", "${System.currentTimeMillis() + 5000}") }
        val pay = cashier(pid, oid)
        assertEquals("0", order(oid)["o_status"].asString)
        // Idles 6000 ms of the looper clock, 1 s past the deadline, so the countdown ends and what
        // it triggers settles.
        settle(6000)
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)
        assertTrue(order(oid)["o_status"].asString in setOf("101", "102"))
    }

    @Test
    fun paymentReportedPaidOpensTheResultAndItsOrdersLink() {
        val (pid, oid) = placeOrder()
        val pay = cashier(pid, oid)
        click(pay.window.decorView, R.id.ll_weixin)
        click(pay.window.decorView, R.id.tv_submit)
        // only a test may mark it paid: WeChat's server has settled it, then WeChat reports success
        synchronized(server.state) { State.find(server.state.orders, "order_id", oid)!!.addProperty("o_status", "200") }
        weChatPays(0)
        // follow fails unless the next started activity is PayResultActivity, and otherwise starts
        // it from that intent.
        val result = follow(PayResultActivity::class.java)
        assertTrue(pay.isFinishing)
        assertEquals(yuan("78.27"), text(result.window.decorView, R.id.tv_payment_amount))
        click(result.window.decorView, R.id.ll_submit)
        assertEquals(MyOrderActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(result.isFinishing)
    }
}
