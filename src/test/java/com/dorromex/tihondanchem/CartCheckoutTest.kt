/*
 * Robolectric tests of the cart screens and the buy-now path, run against the shared test server
 * until the payment screen opens. Setup posts to the server's own HTTP API (api, loginWithCart),
 * so the app then loads that cart, and assertions read copies of server.state taken under its
 * lock. Lists are found by walking the view tree and forced through measure and layout, because
 * rows exist only after layout; tap() settles afterwards, so each request has answered before the
 * next assertion.
 */
package com.dorromex.tihondanchem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.cart.CartFragment
import com.dorromex.tihondanchem.ui.cart.ShopCarActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress.EditAddressActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.State

/** Issue 7: the cart tab, cart checkout and buy now, up to the cashier. */
@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {
    /**
     * Default user for every helper; tokens follow the test-token-<id> pattern, see api.
     */
    private val uid = "1"

    /** Posts to the backend stand-in as the logged-in user (what another screen or device would do). */
    private fun api(path: String, vararg p: Pair<String, String>, user: String = uid): JsonObject {
        // Authenticates by token pattern, e.g. user 1 posts token=test-token-1, then appends each
        // pair as a form field.
        val form = FormBody.Builder().add("token", "test-token-$user").apply { p.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url("${server.baseUrl()}/Front/$path").post(form).build()
        // A blocking call on the test thread; !! fails when the reply has no body, and a reply
        // that isn't a JSON object throws.
        return JsonParser.parseString(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    /** Logs in and leaves exactly these cart rows (item, spec, quantity), all ticked; the user's coupon 1 unused. */
    private fun loginWithCart(vararg lines: Triple<String, String, Int>, user: String = uid) {
        TestHost.login(user)
        // Collects the user's cart ids so one Cart/remove call clears them all, e.g. ids 4 and 9
        // become cart_ids=4,9.
        val old = synchronized(server.state) { State.where(server.state.cart, "uid", user).map { it["id"].asString } }
        if (old.isNotEmpty()) api("Cart/remove", "cart_ids" to old.joinToString(","), user = user)
        // Rows are added in order; spc_code is empty for goods without specs, like item 5.
        lines.forEach { api("Cart/addCart", "item_id" to it.first, "spc_code" to it.second, "quantity" to "${it.third}", user = user) }
        // The ?. leaves things alone when claim 1 is missing; status "0" makes the coupon usable
        // again after a test spent it.
        synchronized(server.state) { State.find(server.state.couponClaims, "id", "1")?.addProperty("status", "0") }
    }

    private fun cartRows(user: String = uid) = synchronized(server.state) { State.where(server.state.cart, "uid", user).map { it.deepCopy() } }
    /**
     * single fails when the item is missing or appears twice.
     */
    private fun cartRow(item: String) = cartRows().single { it["item_id"].asString == item }
    /**
     * Orders are appended, so the last one is the newest.
     */
    private fun newestOrder() = synchronized(server.state) { server.state.orders.last().deepCopy() }
    /**
     * Prefixes R.string.fuhao, as the price labels do, so whole label texts can be compared.
     */
    private fun yuan(v: String) = app.getString(R.string.fuhao) + v

    /**
     * Collects TextView texts depth-first; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun lists(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown rows of the lists under root (laid out as the screen would). */
    private fun rows(root: View): List<View> = lists(root).flatMap { rv ->
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        // A fixed 1080×6000 px layout; only children laid out within that height are returned as
        // rows.
        rv.layout(0, 0, 1080, 6000)
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * first fails when no row shows text.
     */
    private fun row(root: View, text: String) = rows(root).first { text in texts(it) }
    private fun tap(v: View) = v.performClick().also { settle() }
    /**
     * With an id, taps that child of the row; without one, the row itself.
     */
    private fun tap(root: View, text: String, id: Int = View.NO_ID) = row(root, text).let { tap(if (id == View.NO_ID) it else it.findViewById(id)) }

    private fun cartTab(): Pair<MainActivity, View> {
        val main = start(MainActivity::class.java).get()
        click(main.window.decorView, R.id.tab2)
        // Finds the cart fragment by type among the pager's fragments; requireView fails if it has
        // no view yet.
        return main to main.supportFragmentManager.fragments.first { it is CartFragment }.requireView()
    }

    /**
     * Scoped to ll_bottom so the tv_num read is the total's.
     */
    private fun sum(cart: View) = cart.findViewById<View>(R.id.ll_bottom).findViewById<TextView>(R.id.tv_num).text.toString()

    @Test
    fun cartTabTicksChangesQuantityAndDeletesTickedRows() {
        // Item 3 at 231.62 ×1 and item 5 at 78.27 ×2 give 388.16.
        loginWithCart(Triple("3", "A02_B01", 1), Triple("5", "", 2))
        val (_, cart) = cartTab()
        assertEquals(2, rows(cart).size)
        assertEquals(yuan("388.16"), sum(cart))
        // Unticking item 5 (盐酸) leaves 231.62.
        tap(cart, "盐酸", R.id.ll_select)
        assertEquals("0", cartRow("5")["status"].asString)
        assertEquals(yuan("231.62"), sum(cart))
        // One more of item 3 gives 2 × 231.62 = 463.24.
        tap(cart, "乙酸乙酯", R.id.iv_add)
        assertEquals("2", cartRow("3")["quantity"].asString)
        assertEquals(yuan("463.24"), sum(cart))
        // Select all re-ticks item 5: 463.24 + 2 × 78.27 = 619.78.
        click(cart, R.id.iv_select_all)
        assertTrue(cartRows().all { it["status"].asString == "1" })
        assertEquals(yuan("619.78"), sum(cart))
        // tv_right switches to edit mode, where the checkout button deletes.
        click(cart, R.id.tv_right)
        assertEquals(app.getString(R.string.shanchu), cart.findViewById<TextView>(R.id.shop_cart_jiesuan_tv).text.toString())
        // Unticks item 3, so the delete removes only the ticked item 5.
        tap(cart, "乙酸乙酯", R.id.ll_select)
        click(cart, R.id.shop_cart_jiesuan_tv)
        assertEquals(listOf("3"), cartRows().map { it["item_id"].asString })
        assertEquals(1, rows(cart).size)
        assertTrue("乙酸乙酯" in texts(rows(cart)[0]))
    }

    @Test
    fun cartScreenListsTheCartAndIgnoresSelectAllBeforeItLoads() {
        loginWithCart(Triple("3", "A02_B01", 1), Triple("5", "", 2))
        val car = synchronized(server.state) { // the stand-in answers nothing until the lock is let go
            Robolectric.buildActivity(ShopCarActivity::class.java).setup().get().also { it.findViewById<View>(R.id.iv_select_all).performClick() }
        }
        settle()
        // Both rows arrive once the lock is released and settle runs.
        assertEquals(2, car.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertTrue("盐酸" in texts(row(car.window.decorView, "盐酸")))
    }

    @Test
    fun cartRefusesBelowOneNothingTickedAndMixedPrescriptions() {
        loginWithCart(Triple("5", "", 1), Triple("1", "A01_B01", 1))
        val (main, cart) = cartTab()
        // Quantity 1 can't go lower: the app refuses and the server keeps 1.
        tap(cart, "盐酸", R.id.iv_sub)
        assertEquals(app.getString(R.string.bunengzaijianshaole), ShadowToast.getTextOfLatestToast())
        assertEquals("1", cartRow("5")["quantity"].asString)
        // Marks item 5 as not OTC on the server; the finally block restores it for other tests.
        synchronized(server.state) { State.find(server.state.goods, "id", "5")!!.addProperty("is_otc", "0") }
        try {
            click(cart, R.id.iv_select_all) // reloads the rows with is_otc
            // Rows started ticked, so the first tap unticked them; this one ticks both again, now
            // with item 5 not OTC and item 1 OTC.
            click(cart, R.id.iv_select_all)
            assertTrue(cartRows().all { it["status"].asString == "1" })
            click(cart, R.id.shop_cart_jiesuan_tv)
            assertEquals("处方药与非处方药不能同时结算", ShadowToast.getTextOfLatestToast())
        } finally {
            synchronized(server.state) { State.find(server.state.goods, "id", "5")!!.addProperty("is_otc", "1") }
        }
        // One more tap unticks all, so checkout finds nothing ticked.
        click(cart, R.id.iv_select_all)
        assertTrue(cartRows().none { it["status"].asString == "1" })
        click(cart, R.id.shop_cart_jiesuan_tv)
        assertEquals(app.getString(R.string.qingxuanzeshangpin), ShadowToast.getTextOfLatestToast())
        // Neither refusal opened a screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun cartReloadsWhenShownAgainAfterChangesElsewhere() {
        loginWithCart(Triple("5", "", 1))
        val main = start(MainActivity::class.java)
        click(main.get().window.decorView, R.id.tab2)
        val cart = main.get().supportFragmentManager.fragments.first { it is CartFragment }.requireView()
        assertEquals(1, rows(cart).size)
        // Hides MainActivity, adds a row from outside the app, then brings the screen back.
        main.pause().stop()
        api("Cart/addCart", "item_id" to "2", "spc_code" to "A01_B01", "quantity" to "1")
        main.restart().start().resume()
        settle()
        assertEquals(2, rows(cart).size)
        // Item 5 at 78.27 plus item 2 at 29.15 gives 107.42.
        assertEquals(yuan("107.42"), sum(cart))
    }

    @Test
    fun cartCheckoutWithAddressCountryCouponAndMemoOpensTheCashier() {
        loginWithCart(Triple("3", "A02_B01", 1), Triple("5", "", 1))
        val (main, cart) = cartTab()
        tap(cart, "盐酸", R.id.ll_select)
        click(cart, R.id.shop_cart_jiesuan_tv)
        // Only item 3 is ticked, so is_otc "1" is passed on.
        val next = shadowOf(main).nextStartedActivity
        assertEquals("1", next.getStringExtra("is_otc"))
        val order = start(CarSubmitOrderActivity::class.java, next).get()
        val root = order.window.decorView
        assertEquals(1, rows(order.findViewById(R.id.recycler_view)).size)
        assertTrue("乙酸乙酯" in texts(rows(order.findViewById(R.id.recycler_view))[0]))
        // Only item 3 is checked out: 231.62.
        assertEquals(yuan("231.62"), order.findViewById<TextView>(R.id.tv_total_sum).text.toString())
        // address: the address list, for result
        click(root, R.id.ll_address_detail)
        // The address list is started for a result, which receiveResult hands back by hand below.
        val pick = shadowOf(order).nextStartedActivityForResult
        val list = start(MyAddressActivity::class.java, pick.intent).get()
        tap(list.window.decorView, "李四")
        shadowOf(order).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        settle()
        assertEquals("李四", order.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // country (PublicApi/nation), with its freight
        click(root, R.id.tijiao_order_choose_country_car)
        tap(latestDialog().window!!.decorView, "美国")
        // Choosing 美国 sets the freight to 80.0.
        assertEquals(yuan("80.0"), order.findViewById<TextView>(R.id.tv_freight).text.toString())
        // coupon of the store (CouponsDialog3)
        click(root, R.id.tijiao_order_pingtaiyouhuiquan_car)
        val coupons = latestDialog()
        tap(coupons.window!!.decorView, "全场满100减10", R.id.click_get_coupons)
        click(coupons.window!!.decorView, R.id.click_confirm)
        assertEquals("全场满100减10", order.findViewById<TextView>(R.id.tv_coupons_number_car).text.toString())
        // 231.62 + 80.00 freight − 10.00 coupon = 301.62.
        assertEquals(yuan("301.62"), order.findViewById<TextView>(R.id.tv_total_sum).text.toString())
        order.findViewById<EditText>(R.id.et_memo).setText("请用防震包装")
        click(root, R.id.tv_submit)
        val pay = follow(PayActivity::class.java)
        val placed = newestOrder()
        assertEquals(placed["payment_id"].asString, pay.intent.getStringExtra("payment_id"))
        assertEquals(placed["order_id"].asString, pay.intent.getStringExtra("order_id"))
        assertEquals("0", placed["o_status"].asString)
        assertEquals("李四", placed["ship"].asJsonObject["ship_uname"].asString)
        assertEquals("美国", placed["country"].asString)
        assertEquals("请用防震包装", placed["memo"].asString)
        // The server stores two decimals, unlike the 80.0 freight label.
        assertEquals(listOf("80.00", "10.00", "301.62"), listOf("delivery_fee", "coupon_amount", "total_amount").map { placed[it].asString })
        // Only the checked-out item 3 leaves the cart; item 5 stays.
        assertEquals(listOf("5"), cartRows().map { it["item_id"].asString })
        assertEquals(yuan("301.62"), pay.findViewById<TextView>(R.id.tv_payment_amount).text.toString())
    }

    @Test
    fun checkoutWithoutAddressIsRefusedUntilOneIsAdded() {
        synchronized(server.state) {
            // Adds user 77, who has no address, only when it is missing, since server state
            // persists across tests.
            if (State.find(server.state.users, "id", "77") == null)
                server.state.users.add(JsonParser.parseString("{\"id\":\"77\",\"nickname\":\"new\"}").asJsonObject)
        }
        loginWithCart(Triple("5", "", 1), user = "77")
        val (_, cart) = cartTab()
        click(cart, R.id.shop_cart_jiesuan_tv)
        val order = follow(CarSubmitOrderActivity::class.java)
        val root = order.window.decorView
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.ll_address_add).visibility)
        click(root, R.id.tv_submit)
        // With no address the order is refused, nothing is started and the cart stays as it was.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(order).nextStartedActivity)
        assertEquals(1, cartRows("77").size)
        click(root, R.id.ll_address_add)
        val add = shadowOf(order).nextStartedActivityForResult
        val edit = start(EditAddressActivity::class.java, add.intent).get()
        edit.findViewById<EditText>(R.id.et_name).setText("王五")
        edit.findViewById<EditText>(R.id.et_mobile).setText("13700000000")
        // The region goes straight into the district field, its parts separated by two spaces.
        edit.findViewById<EditText>(R.id.edit_address_tv_dis).setText("北京市  北京市  朝阳区")
        edit.findViewById<EditText>(R.id.et_address).setText("建国路1号")
        click(edit.window.decorView, R.id.ll_submit)
        assertTrue(edit.isFinishing)
        // Passes the edit screen's result back to the order screen, as the system would.
        shadowOf(order).receiveResult(add.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        settle()
        assertEquals("王五", order.findViewById<TextView>(R.id.tv_user_name).text.toString())
        click(root, R.id.tv_submit)
        follow(PayActivity::class.java)
        assertEquals("王五", newestOrder()["ship"].asJsonObject["ship_uname"].asString)
        // Placing the order emptied user 77's cart.
        assertEquals(0, cartRows("77").size)
    }

    @Test
    fun buyNowFromTheSpecSheetWithCouponOpensTheCashier() {
        // No lines: logs in with an empty cart, since buy now doesn't use the cart.
        loginWithCart()
        val detail = start(GoodDetailActivity::class.java, Intent(app, GoodDetailActivity::class.java).putExtra("item_id", "5")).get()
        click(detail.window.decorView, R.id.tv_buy)
        val sheet = latestDialog().window!!.decorView
        // Raises the quantity on the spec sheet from 1 to 2.
        click(sheet, R.id.iv_add)
        click(sheet, R.id.tv_submit)
        val next = shadowOf(app).nextStartedActivity
        val submit = synchronized(server.state) { // the stand-in answers nothing until the lock is let go
            Robolectric.buildActivity(SubmitOrderActivity::class.java, next).setup().get()
                .also { it.findViewById<View>(R.id.tijiao_order_pingtaiyouhuiquan).performClick() } // a tap before the order info does nothing
        }
        settle()
        assertEquals("盐酸", submit.findViewById<TextView>(R.id.tv_name).text.toString())
        // 2 × 78.27 = 156.54.
        assertEquals(yuan("156.54"), submit.findViewById<TextView>(R.id.tv_total_sum).text.toString())
        click(submit.window.decorView, R.id.tijiao_order_pingtaiyouhuiquan)
        val coupons = latestDialog()
        tap(coupons.window!!.decorView, "全场满100减10", R.id.click_get_coupons)
        click(coupons.window!!.decorView, R.id.click_confirm)
        // 156.54 − 10.00 coupon = 146.54.
        assertEquals(yuan("146.54"), submit.findViewById<TextView>(R.id.tv_total_sum).text.toString())
        click(submit.window.decorView, R.id.tv_submit)
        val pay = follow(PayActivity::class.java)
        val placed = newestOrder()
        assertEquals(placed["payment_id"].asString, pay.intent.getStringExtra("payment_id"))
        assertEquals("5", placed["items"].asJsonArray[0].asJsonObject["item_id"].asString)
        // The quantity picked on the sheet reaches the order.
        assertEquals("2", placed["items"].asJsonArray[0].asJsonObject["quantity"].asString)
        assertEquals(listOf("10.00", "146.54"), listOf("coupon_amount", "total_amount").map { placed[it].asString })
        assertEquals(yuan("146.54"), pay.findViewById<TextView>(R.id.tv_payment_amount).text.toString())
    }
}
