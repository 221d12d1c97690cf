/*
 * Robolectric tests that drive the buyer's order and after-sales screens against a stub server,
 * reading and editing its in-memory State directly. Each test clones a seeded order into a chosen
 * status with order(), and adds refund records with refund(). It then opens screens through
 * TestHost.start, or through follow after a click, and checks both the views and the JSON the
 * app's requests changed. Every read or write of State here runs inside synchronized(st). Ids of
 * cloned orders go into made, and tearDown removes those orders along with their refunds and
 * comments.
 */
package com.dorromex.tihondanchem

import android.Manifest
import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import com.dorromex.fuoshi.ui.account.userInfo.ShouHouTuiKuanActivity
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao.TianXieDanHaoActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.ShouHouTuiKuanItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.UserRefundOrderDetailActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import java.io.File
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.login
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.mine.faPiao.ChaKanFaPiaoActivity
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.MyOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.EvaluateListActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate.OrderEvaluateActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.MyOrderItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail.MyOrderDetailActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.State

/** Orders: the list by status, the detail, the order actions, logistics, invoice and evaluation (issue 10). */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * A getter rather than a stored value, so each use reads TestHost.server.state afresh.
     */
    private val st: State get() = TestHost.server.state
    /**
     * Order ids created by order() during the current test; tearDown uses them to find what to
     * remove.
     */
    private val made = mutableListOf<String>()

    /**
     * Logs in before every test, so the order and after-sales screens load data for a signed-in
     * user.
     */
    @Before
    fun setUp() = login()

    /** Removes the orders this test made, with their refunds and comments. */
    @After
    fun tearDown() {
        // Runs all three removals under one lock so no other holder of st sees a half-cleaned
        // state.
        synchronized(st) {
            st.orders.removeIf { it.get("order_id").asString in made }
            st.refunds.removeIf { it.get("order_id").asString in made }
            // Item ids are the order id plus a two-digit suffix (see order()), so dropping two
            // characters gives the order id: "4201" becomes "42". Comments with no order_item_id
            // are kept.
            st.comments.removeIf { it.has("order_item_id") && it.get("order_item_id").asString.dropLast(2) in made }
        }
    }

    /** A copy of seeded order [from] in [status], as the seller would have moved it; listed first. */
    private fun order(status: String, from: String): JsonObject = synchronized(st) {
        // deepCopy keeps the edits below from reaching the seeded order that is copied.
        val o = State.find(st.orders, "order_id", from).deepCopy()
        // The new id is one above the highest numeric order_id present; with a highest id of 42
        // the copy gets "43". Every order_id must parse as an Int.
        val id = (st.orders.maxOf { it.get("order_id").asInt } + 1).toString()
        // The order number becomes "T<id>" and the payment id "PT<id>". The create_time lies far
        // ahead, which the tests count on to put the copy at row 0. The deadline is now plus
        // 1,800,000 ms, that is 30 minutes, written as epoch millis.
        for ((k, v) in listOf("order_id" to id, "o_status" to status, "order_sn" to "T$id", "payment_id" to "PT$id",
                "create_time" to "2099-01-01 00:00:00", "deadline" to "${System.currentTimeMillis() + 1_800_000}"))
            o.addProperty(k, v)
        // Renumbers the items as order id plus a 1-based two-digit index: order 43 gets items
        // "4301", "4302". It also re-points order_id and resets is_comment to "0", so every item
        // can be evaluated again.
        o.getAsJsonArray("items").forEachIndexed { i, it ->
            it.asJsonObject.addProperty("id", "$id${"%02d".format(i + 1)}")
            it.asJsonObject.addProperty("order_id", id)
            it.asJsonObject.addProperty("is_comment", "0")
        }
        // Adding the copy to the shared list makes the server serve it; recording the id in made
        // lets tearDown remove it.
        st.orders.add(o)
        made += id
        o
    }

    /**
     * Reads a property as a string under the lock, and returns "" for a missing key. Checks such
     * as an absent invoice_no can therefore compare against "".
     */
    private fun s(o: JsonObject, k: String) = synchronized(st) { if (o.has(k)) o.get(k).asString else "" }

    /**
     * selectTab picks the starting page; the mapping from tab to page is asserted in the first
     * test.
     */
    private fun orders(tab: String): MyOrderActivity =
        start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("selectTab", tab)).get()

    /**
     * Returns the list inside the fragment of the page the ViewPager currently shows, so the
     * caller must choose the tab before calling.
     */
    private fun list(act: MyOrderActivity): RecyclerView {
        val pager = act.findViewById<ViewPager>(R.id.viewPager)
        return (act.fragments[pager.currentItem] as Fragment).requireView().findViewById(R.id.recycler_view)
    }

    /** The row at [pos], laid out. */
    private fun row(rv: RecyclerView, pos: Int = 0): View {
        // Settles pending work before laying out, so rows loaded by recent requests are bound.
        settle(50)
        // Measures at a width of 1080 and lets the height grow up to 20000, so every row gets a
        // bound view holder. The !! fails the test if position pos is missing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Simulates a pull-up on a refresh layout, which is how the list asks for its next page.
     */
    private fun pullUp(layout: View) {
        // A fixed 1080×1800 layout gives the touch coordinates below a real area to land in.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1080, 1800)
        (layout as ViewGroup).getChildAt(0).scrollBy(0, 1_000_000)
        val t = SystemClock.uptimeMillis()
        // An 800 px upward drag at x = 100: down at y = 900, moves to 500 and 100, up at 100. All
        // events share the timestamp t.
        for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0))
        // Lets the page request and the adapter update finish before the caller counts rows.
        settle()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun str(id: Int) = app.getString(id)
    /**
     * Confirms the most recent dialog through its tv_confirm view; the dialog must have a window.
     */
    private fun confirm() = click(latestDialog().window!!.decorView, R.id.tv_confirm)
    /**
     * Gives the text of the most recent toast, so each check must follow the action that raised
     * it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Opens the detail screen directly by order_id, skipping the list.
     */
    private fun detail(o: JsonObject): MyOrderDetailActivity =
        start(MyOrderDetailActivity::class.java, Intent(app, MyOrderDetailActivity::class.java).putExtra("order_id", s(o, "order_id"))).get()

    @Test
    fun mineRowsOpenTheirTabAndEachRowShowsItsButtons() {
        val o = order("202", from = "3")
        // Pairs of selectTab and expected page: "1"→0, "0"→1, "200"→2, "201"→3, "202"→4, "205"→5.
        // The tab "205" is therefore fragments[5] in the paging test.
        for ((tab, page) in listOf("1" to 0, "0" to 1, "200" to 2, "201" to 3, "202" to 4, "205" to 5))
            assertEquals(page, orders(tab).findViewById<ViewPager>(R.id.viewPager).currentItem)
        val rv = list(orders("202"))
        // Checks the tab filters by status: every loaded row on page 4 has o_status "202".
        assertTrue((rv.adapter as MyOrderItemAdapter).data.all { it.o_status == "202" })
        val r = row(rv)
        assertTrue(text(r, R.id.tv_orderNumber).endsWith("T${s(o, "order_id")}"))
        assertEquals(s(o, "total_amount"), text(r, R.id.tv_priceL))
        // A "202" order shows four actions on btn_0 to btn_3, in this fixed order.
        assertEquals(listOf(R.string.chakanfapiao, R.string.chakanwuliu, R.string.shenqingshouhou, R.string.lijipingjia).map { str(it) },
            listOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3).map { text(r, it) })
    }

    @Test
    fun listRowOpensDetailWhichCopiesTheNumberAndOpensGoods() {
        val o = order("201", from = "2")
        // Tab "1" (page 0) lists orders of every status; row 0 is the fresh copy.
        row(list(orders("1"))).performClick()
        val d = follow(MyOrderDetailActivity::class.java)
        assertEquals("T${s(o, "order_id")}", text(d.window.decorView, R.id.tv_order_sn))
        click(d.window.decorView, R.id.tv_fuzhi_btn)
        // The copy button puts the order number "T<id>" as the first clip item.
        assertEquals("T${s(o, "order_id")}", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // Row 1 of the detail's goods list opens GoodDetailActivity with item_id "4", taken from
        // the copied order's data.
        row(d.findViewById(R.id.recycler_view), 1).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(GoodDetailActivity::class.java.name, next.component!!.className)
        assertEquals("4", next.getStringExtra("item_id"))
    }

    @Test
    fun unpaidOrderIsPaidOrCancelledThenDeletedFromTheList() {
        val o = order("0", from = "1")
        val rv = list(orders("1"))
        // On an unpaid row, btn_3 starts PayActivity carrying the order's payment_id, "PT<id>".
        click(row(rv), R.id.btn_3)
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(s(o, "payment_id"), pay.getStringExtra("payment_id"))
        click(row(rv), R.id.btn_2)
        // Before confirmation the status is still "0", so cancelling takes both the button and the
        // dialog.
        assertEquals("0", s(o, "o_status"))
        confirm()
        // A cancelled order moves to "102", and its btn_3 turns into the delete action.
        assertEquals("102", s(o, "o_status"))
        assertEquals(str(R.string.shanchudingdan), text(row(rv), R.id.btn_3))
        click(row(rv), R.id.btn_3)
        confirm()
        // Deleting marks the order with deleted "true" on the server and drops its row from the
        // adapter.
        assertEquals("true", s(o, "deleted"))
        assertFalse((rv.adapter as MyOrderItemAdapter).data.any { it.order_id == s(o, "order_id") })
    }

    @Test
    fun detailRemindsTheSellerConfirmsReceiptAndCancels() {
        val toShip = order("200", from = "1")
        val d = detail(toShip)
        // For a "200" order, tv_btn_3 reminds the seller: the server sets remind to "1" and the
        // app shows the literal toast.
        click(d.window.decorView, R.id.tv_btn_3)
        assertEquals("1", s(toShip, "remind"))
        assertEquals("已提醒商家尽快发货", toast())
        val shipped = order("201", from = "2")
        val d2 = detail(shipped)
        assertEquals(str(R.string.querenshouhuo), text(d2.window.decorView, R.id.tv_btn_3))
        // For a "201" order, tv_btn_3 confirms receipt; after the dialog the order is "202" and
        // the button offers evaluation.
        click(d2.window.decorView, R.id.tv_btn_3)
        confirm()
        assertEquals("202", s(shipped, "o_status"))
        assertEquals(str(R.string.lijipingjia), text(d2.window.decorView, R.id.tv_btn_3))
        val unpaid = order("0", from = "1")
        val d3 = detail(unpaid)
        // Cancelling an unpaid order from the detail also closes that screen.
        click(d3.window.decorView, R.id.tv_btn_2)
        confirm()
        assertEquals("102", s(unpaid, "o_status"))
        assertTrue(d3.isFinishing)
    }

    @Test
    fun logisticsShowsTheWaybillAndTraces() {
        val o = order("201", from = "2")
        // On the "201" tab, btn_2 opens the logistics screen for the row's order.
        click(row(list(orders("201"))), R.id.btn_2)
        val l = follow(LogisticsActivity::class.java)
        // The waybill number, courier and four traces come from server data. Viewing them leaves
        // the order status unchanged.
        assertTrue(text(l.window.decorView, R.id.tv_num).endsWith("SF1234567890"))
        assertTrue(text(l.window.decorView, R.id.tv_org).endsWith("顺丰速运"))
        assertEquals(4, l.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("201", s(o, "o_status"))
    }

    @Test
    fun invoiceOpensFromTheDoneOrderAndItsImageOpensLarge() {
        order("205", from = "4")
        // For a "205" order, btn_0 opens the invoice screen, and tapping the invoice image shows
        // it in a dialog.
        click(row(list(orders("205"))), R.id.btn_0)
        val f = follow(ChaKanFaPiaoActivity::class.java)
        assertEquals("演示化工有限公司", text(f.window.decorView, R.id.tv_chakan_kaipiaodanwei))
        click(f.window.decorView, R.id.img_shangyefapiao)
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun evaluationOfTheOnlyItemIsPostedAndShownWithTheGoods() {
        val o = order("202", from = "3")
        // An order cloned from "3" has one item, so the evaluate button opens
        // OrderEvaluateActivity directly, not a list.
        click(row(list(orders("202"))), R.id.btn_3)
        val e = follow(OrderEvaluateActivity::class.java)
        // Tapping the fourth star is what makes star_amount "4" in the posted comment.
        click(e.window.decorView, R.id.iv_star4)
        e.findViewById<TextView>(R.id.et_content).text = "纯度很高，包装严实，发货很快"
        click(e.window.decorView, R.id.tv_send)
        assertTrue(e.isFinishing)
        val c = synchronized(st) { st.comments.last() }
        // The last stored comment carries the item_id "7" from the seeded item, the star count and
        // the typed text.
        assertEquals(listOf("7", "4", "纯度很高，包装严实，发货很快"), listOf("item_id", "star_amount", "content").map { s(c, it) })
        // Once its only item is evaluated, the order moves from "202" to "205".
        assertEquals("205", s(o, "o_status"))
    }

    @Test
    fun severalItemsAreEvaluatedOneByOneFromTheirList() {
        // An order cloned from "6" has several items, so evaluate opens EvaluateListActivity to
        // choose one.
        val o = order("202", from = "6")
        click(row(list(orders("202"))), R.id.btn_3)
        val l = follow(EvaluateListActivity::class.java)
        val rv = l.findViewById<RecyclerView>(R.id.recycler_view)
        click(row(rv, 1), R.id.tv_btn)
        val e = follow(OrderEvaluateActivity::class.java)
        e.findViewById<TextView>(R.id.et_content).text = "包装完好，与描述一致，推荐购买"
        click(e.window.decorView, R.id.tv_send)
        assertTrue(e.isFinishing)
        // Reopens the list to see the server's per-item state: row 0 still offers evaluation, row
        // 1 shows it is done.
        val back = start(EvaluateListActivity::class.java, Intent(app, EvaluateListActivity::class.java).putExtra("order_id", s(o, "order_id"))).get()
        assertEquals(listOf(R.string.lijipingjia, R.string.yipingjia).map { str(it) }, (0..1).map { text(row(back.findViewById(R.id.recycler_view), it), R.id.tv_btn) })
        // With one item left unevaluated, the order stays "202".
        assertEquals("202", s(o, "o_status"))
    }

    @Test
    fun evaluationNeedsTenCharactersAndTheStandInOneEvaluationPerItem() {
        val o = order("202", from = "3")
        val item = synchronized(st) { o.getAsJsonArray("items")[0].asJsonObject.get("id").asString }
        val e = start(OrderEvaluateActivity::class.java, Intent(app, OrderEvaluateActivity::class.java).putExtra("order_item_id", item)).get()
        // With empty content the app refuses locally with qingtianxiepingjianeirong.
        click(e.window.decorView, R.id.tv_send)
        assertEquals(str(R.string.qingtianxiepingjianeirong), toast())
        e.findViewById<TextView>(R.id.et_content).text = "还不错"
        click(e.window.decorView, R.id.tv_send)
        // A three-character text is refused with the field's trimmed hint as the toast, and the
        // item's is_comment stays "0".
        assertEquals(e.findViewById<TextView>(R.id.et_content).hint.toString().trim(), toast())
        assertEquals("0", synchronized(st) { o.getAsJsonArray("items")[0].asJsonObject.get("is_comment").asString })
        e.findViewById<TextView>(R.id.et_content).text = "第一次评价的内容足够长"
        click(e.window.decorView, R.id.tv_send)
        // A second evaluation screen for the same item gets the server's literal refusal toast,
        // and the screen stays open.
        val again = start(OrderEvaluateActivity::class.java, Intent(app, OrderEvaluateActivity::class.java).putExtra("order_item_id", item)).get()
        again.findViewById<TextView>(R.id.et_content).text = "第二次评价的内容也足够长"
        click(again.window.decorView, R.id.tv_send)
        assertEquals("该商品已评价", toast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun aPhotoEvaluationRefusedBeforeReceiptIsPostedWhenSentAgain() {
        val o = order("201", from = "3")
        val item = synchronized(st) { o.getAsJsonArray("items")[0].asJsonObject.get("id").asString }
        val e = start(OrderEvaluateActivity::class.java, Intent(app, OrderEvaluateActivity::class.java).putExtra("order_item_id", item)).get()
        // Adds one photo, so sending goes through the upload path before the comment is posted.
        pick(e, 1)
        e.findViewById<TextView>(R.id.et_content).text = "照片里的包装完好无损，很满意"
        click(e.window.decorView, R.id.tv_send)
        // waitUntil polls because the photo path finishes only after further settling; an order
        // still "201" is refused.
        waitUntil { toast() == "确认收货后才能评价" }
        // Moves the order on the server directly, without the app seeing any change.
        synchronized(st) { o.addProperty("o_status", "202") } // the buyer confirms receipt
        click(e.window.decorView, R.id.tv_send)
        waitUntil { e.isFinishing }
        val c = synchronized(st) { st.comments.last() }
        assertEquals(item, s(c, "order_item_id"))
        // The posted comment is tied to the item and holds exactly the one uploaded image.
        assertEquals(1, synchronized(st) { c.getAsJsonArray("image").size() })
    }

    @Test
    fun refusedActionsAndUnknownOrdersAreToldAndTheDetailCloses() {
        val o = order("201", from = "2")
        val d = detail(o)
        // The status changes behind the open detail screen, so its confirm-receipt button still
        // shows but the server refuses it.
        synchronized(st) { o.addProperty("o_status", "202") }
        click(d.window.decorView, R.id.tv_btn_3)
        confirm()
        assertEquals("当前订单状态不能确认收货", toast())
        assertFalse(d.isFinishing)
        // Order id "999999" does not exist; the detail shows the server's literal toast and
        // finishes.
        val gone = start(MyOrderDetailActivity::class.java, Intent(app, MyOrderDetailActivity::class.java).putExtra("order_id", "999999")).get()
        assertEquals("订单不存在", toast())
        assertTrue(gone.isFinishing)
    }

    @Test
    fun listReloadsFromPageOneOnResumeWithoutRepeatingRows() {
        // Eleven more "205" orders make sure the tab has more than one page of 10 rows.
        repeat(11) { order("205", from = "4") }
        // Keeps the controller, so the same activity can later be paused and resumed.
        val c = start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("selectTab", "205"))
        val rv = list(c.get())
        // The total the server can list for this tab: uid "1", status "205", not deleted.
        val all = synchronized(st) { st.orders.count { it.get("uid").asString == "1" && it.get("o_status").asString == "205" && !it.has("deleted") } }
        assertEquals(10, rv.adapter!!.itemCount)
        // The first pull-up fails while offline. The next pull must ask for page 2 again, not skip
        // to page 3.
        TestHost.offline { pullUp((c.get().fragments[5] as Fragment).requireView().findViewById(R.id.refresh_layout)) } // a failed page is asked for again
        pullUp((c.get().fragments[5] as Fragment).requireView().findViewById(R.id.refresh_layout))
        // The second page adds up to 10 rows: with all = 13 the list holds 13; with all ≥ 20 it
        // holds 20.
        assertEquals(minOf(all, 20), rv.adapter!!.itemCount) // page 2 of 10 rows at most
        // Resuming reloads from page 1 and replaces the rows. Only 10 rows with 10 distinct order
        // ids remain, so nothing is appended twice.
        c.pause().resume()
        settle()
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals(10, (rv.adapter as MyOrderItemAdapter).data.map { it.order_id }.distinct().size)
    }

    // ------------------------------------------------------------ refunds and after-sales

    /** A refund record of [o] in [status], as the buyer applied and the seller moved it; listed first. */
    private fun refund(o: JsonObject, status: String, type: String, item: Int = -1, imgs: String = ""): JsonObject = synchronized(st) {
        // The next rid is one above the highest present, or 1 when there are no refunds.
        val rid = (st.refunds.maxOfOrNull { it.get("rid").asInt } ?: 0) + 1
        // item = -1 means a whole-order refund, stored as an empty order_item_id. Otherwise it is
        // the id of that item index.
        val itemId = if (item < 0) "" else o.getAsJsonArray("items")[item].asJsonObject.get("id").asString
        val f = JsonObject()
        // The refund_sn becomes "RT<rid>" and the refund_amount copies the order's total_amount.
        // Status and type come from the caller.
        for ((k, v) in listOf("rid" to "$rid", "uid" to "1", "order_id" to s(o, "order_id"), "order_item_id" to itemId, "refund_type" to type,
                "refund_status" to status, "refund_reason" to "商品质量问题", "refund_imgs" to imgs, "buyer_msg" to "", "seller_msg" to "",
                "create_time" to "2099-01-01 00:00:00", "refund_sn" to "RT$rid", "refund_amount" to s(o, "total_amount")))
            f.addProperty(k, v)
        // Cleanup needs nothing else: tearDown removes refunds whose order_id is in made.
        st.refunds.add(f)
        f
    }

    /**
     * The newest refund for the order, or null when none exists, so the tests can assert nothing
     * was applied.
     */
    private fun refundOf(o: JsonObject) = synchronized(st) { st.refunds.lastOrNull { it.get("order_id").asString == s(o, "order_id") } }

    /**
     * A lazy pre-order walk of a view and all its descendants, used to find views inside a dialog
     * by type or text.
     */
    private fun views(v: View): Sequence<View> =
        if (v is ViewGroup) sequenceOf(v) + (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else sequenceOf(v)

    private fun waitUntil(cond: () -> Boolean) {
        // Polls for at most 15 s of wall time, settling 50 between checks. The final assertTrue
        // turns a timeout into a test failure instead of a hang.
        val end = System.currentTimeMillis() + 15_000
        while (!cond() && System.currentTimeMillis() < end) settle(50)
        assertTrue(cond())
    }

    /** Taps the add tile of the photo grid and returns [n] photos from the picker. */
    private fun pick(a: Activity, n: Int) {
        // Granting camera and storage lets the picker start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        Thread.sleep(850) // the picker ignores a second open within 800 ms
        val grid = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The add tile is the grid's last cell, so it is found at itemCount - 1.
        click(row(grid, grid.adapter!!.itemCount - 1), R.id.im_add_photo)
        // Catches the picker's start request, so a result can be sent back as if the user picked
        // photos.
        val req = shadowOf(a).nextStartedActivityForResult
        // Creates n real temp .jpg files of 64 bytes each (values 0 to 63), because uploads read
        // the compressPath files.
        val photos = (1..n).map { i -> LocalMedia().apply { compressPath = File.createTempFile("photo$i", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }.path } }
        // Delivers the photos as a RESULT_OK result to the activity's request, the same way the
        // picker library returns a selection.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(photos))
        settle()
    }

    /**
     * jumpType defaults to "0"; the item-level path launched from lists uses "1".
     */
    private fun apply(o: JsonObject, jumpType: String = "0"): ApplyRefundActivity = start(ApplyRefundActivity::class.java,
        Intent(app, ApplyRefundActivity::class.java).putExtra("order_id", s(o, "order_id")).putExtra("jumpType", jumpType)).get()

    private fun records(tab: Int): RecyclerView {
        val act = start(ShouHouTuiKuanActivity::class.java).get()
        // Switches pages before reading the list: tab 0 holds the pending records, tab 1 those
        // further along in these tests.
        act.findViewById<ViewPager>(R.id.viewPager).currentItem = tab
        settle()
        return act.fragments[tab].requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun wholeOrderRefundWithAPhotoIsAppliedAndItsPhotoShowsInTheDetail() {
        val o = order("200", from = "1")
        // On the "200" tab, btn_2 opens the refund form for the whole order, listing its single
        // item.
        click(row(list(orders("200"))), R.id.btn_2)
        val a = follow(ApplyRefundActivity::class.java)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.recycler_view_good).adapter!!.itemCount)
        a.findViewById<EditText>(R.id.et_content).setText("不想要了")
        a.findViewById<EditText>(R.id.et_reason).setText("请尽快处理")
        pick(a, 2)
        // The new pick replaces the selection, as the grid counts in the photo-grid test show.
        File(a.selectList[0].compressPath).delete() // one photo cannot be uploaded: the user is told and nothing is applied
        click(a.window.decorView, R.id.tv_submit)
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.tupianshanchuanshibai) }
        settle(500)
        // After the failed upload no dialog is left showing, and no refund was created.
        assertFalse(latestDialog().isShowing)
        assertNull(refundOf(o))
        pick(a, 1)
        click(a.window.decorView, R.id.tv_submit)
        waitUntil { a.isFinishing }
        val f = refundOf(o)!!
        // A whole-order application: empty item id, type "1", status "0". et_content fills
        // refund_reason and et_reason fills buyer_msg.
        assertEquals(listOf("", "1", "0", "不想要了", "请尽快处理"), listOf("order_item_id", "refund_type", "refund_status", "refund_reason", "buyer_msg").map { s(f, it) })
        // The uploaded photo's stored path appears in refund_imgs.
        assertTrue(s(f, "refund_imgs").contains("shouhou_Image"))
        val d = detail(o)
        // While an application is open, the order detail's tv_btn_3 offers to cancel it and shows
        // its one photo.
        assertEquals(str(R.string.quxiaoshenqing), text(d.window.decorView, R.id.tv_btn_3))
        assertEquals(1, d.findViewById<RecyclerView>(R.id.recycler_view_image).adapter!!.itemCount)
    }

    @Test
    fun afterSalesForOneItemPicksTheServiceTypeAndSeveralItemsAreChosenFirst() {
        val one = order("202", from = "3")
        click(row(list(orders("202"))), R.id.btn_2)
        val a = follow(ApplyRefundActivity::class.java)
        click(a.window.decorView, R.id.ll_service_type)
        val picker = latestDialog().window!!.decorView
        // Picker value 1 selects tuihuotuikuan, which the server stores as refund_type "2".
        views(picker).filterIsInstance<NumberPicker>().first().value = 1
        views(picker).filterIsInstance<TextView>().first { it.text.toString() == str(R.string.queding) }.performClick()
        assertEquals(str(R.string.tuihuotuikuan), text(a.window.decorView, R.id.tv_service_type_name))
        a.findViewById<EditText>(R.id.et_content).setText("商品质量问题")
        click(a.window.decorView, R.id.tv_submit)
        // For a one-item order the application is tied to that item's id.
        assertEquals(listOf(synchronized(st) { one.getAsJsonArray("items")[0].asJsonObject.get("id").asString }, "2"),
            listOf("order_item_id", "refund_type").map { s(refundOf(one)!!, it) })
        // A several-item order first opens RefundListActivity to choose the item.
        val several = order("202", from = "6")
        click(row(list(orders("202"))), R.id.btn_2)
        val l = follow(RefundListActivity::class.java)
        click(row(l.findViewById(R.id.recycler_view), 1), R.id.tv_btn)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ApplyRefundActivity::class.java.name, next.component!!.className)
        // Row 1 is the second item, numbered "<id>02" by order(), and it is launched with jumpType
        // "1".
        assertEquals(listOf(s(several, "order_id"), "${s(several, "order_id")}02", "1"), listOf("order_id", "order_item_id", "jumpType").map { next.getStringExtra(it) })
    }

    @Test
    fun applyingNeedsAReasonAndOneOpenApplicationPerOrder() {
        val o = order("200", from = "1")
        val a = apply(o)
        // With no reason the app refuses locally with qingtianxieshouhouyuanyin, and no refund is
        // stored.
        click(a.window.decorView, R.id.tv_submit)
        assertEquals(str(R.string.qingtianxieshouhouyuanyin), toast())
        assertEquals(null, refundOf(o))
        a.findViewById<EditText>(R.id.et_content).setText("拍错了")
        click(a.window.decorView, R.id.tv_submit)
        assertEquals("0", s(refundOf(o)!!, "refund_status"))
        val again = apply(o)
        again.findViewById<EditText>(R.id.et_content).setText("再次申请")
        click(again.window.decorView, R.id.tv_submit)
        // With an application still at status "0", the server refuses a second one for the same
        // order and the form stays open.
        assertEquals("已有售后申请正在处理中", toast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun photoGridsKeepTheAddTileUnderNineAndDeleteAPhoto() {
        val a = apply(order("200", from = "1"))
        pick(a, 6)
        // Six photos plus the add tile make 7 cells.
        assertEquals(7, a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        pick(a, 9)
        assertEquals(6, PictureSelectionConfig.getInstance().selectionMedias.size) // the picker opened with the 6 already picked
        // At nine photos the add tile goes away, so the grid has 9 cells.
        assertEquals(9, a.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        val e = start(OrderEvaluateActivity::class.java, Intent(app, OrderEvaluateActivity::class.java).putExtra("order_item_id", "701")).get()
        pick(e, 2)
        val grid = e.findViewById<RecyclerView>(R.id.recycler_view)
        // Two photos plus the add tile; deleting photo 0 leaves one photo and the tile.
        assertEquals(3, grid.adapter!!.itemCount)
        click(row(grid, 0), R.id.im_delete)
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun afterSalesRecordsCancelAnApplicationAndTakeAReturnWaybill() {
        val pending = refund(order("200", from = "1"), "0", "1")
        // For a pending ("0") record, tv_logistics cancels after confirmation, and the status
        // becomes "-2".
        click(row(records(0)), R.id.tv_logistics)
        confirm()
        assertEquals("-2", s(pending, "refund_status"))
        val approved = refund(order("202", from = "6"), "101", "2", item = 0)
        val rv = records(1)
        // An approved ("101") record shows tongyidaituihuo, and its tv_logistics opens the waybill
        // form.
        assertEquals(str(R.string.tongyidaituihuo), text(row(rv), R.id.tv_state))
        click(row(rv), R.id.tv_logistics)
        val w = follow(TianXieDanHaoActivity::class.java)
        click(w.window.decorView, R.id.click_kuaidi)
        // Picks the first courier in the dialog's list.
        row(latestDialog().window!!.decorView.findViewById(R.id.recyclerView)).performClick()
        w.findViewById<EditText>(R.id.et_text).setText("SF000111")
        click(w.window.decorView, R.id.tv_submit)
        // Submitting moves the refund to "201" and stores the courier name and waybill number.
        assertEquals(listOf("201", "顺丰速运", "SF000111"), listOf("refund_status", "express_name", "invoice_no").map { s(approved, it) })
        assertTrue(w.isFinishing)
        // Logistics opened by rid shows the return waybill with a single trace.
        val l = start(LogisticsActivity::class.java, Intent(app, LogisticsActivity::class.java).putExtra("rid", s(approved, "rid"))).get()
        assertTrue(text(l.window.decorView, R.id.tv_num).endsWith("SF000111"))
        assertEquals(1, l.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun recordButtonsDeleteReapplyAndContactTheSeller() {
        val rejected = refund(order("202", from = "3"), "-1", "2", item = 0)
        // A rejected ("-1") record's button starts a new application for the same item, with
        // jumpType "1".
        click(row(records(1)), R.id.tv_logistics)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ApplyRefundActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(s(rejected, "order_item_id"), "1"), listOf("order_item_id", "jumpType").map { next.getStringExtra(it) })
        // A record at "303" uses the same button to open the customer-service conversation.
        refund(order("202", from = "3"), "303", "2", item = 0)
        click(row(records(1)), R.id.tv_logistics)
        assertEquals(MQConversationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val done = refund(order("205", from = "4"), "500", "2", item = 0)
        val rv = records(1)
        // A finished ("500") record is deleted through tv_including: the server marks it, and the
        // row leaves the adapter.
        click(row(rv), R.id.tv_including)
        confirm()
        assertEquals("true", s(done, "deleted"))
        assertFalse((rv.adapter as ShouHouTuiKuanItemAdapter).data.any { it.rid == s(done, "rid") })
    }

    @Test
    fun refundDetailShowsTheRecordAndDeletingItCloses() {
        // An image URL on the stub server fills refund_imgs, so the detail's image grid becomes
        // visible.
        val f = refund(order("205", from = "4"), "500", "2", item = 0, imgs = "${TestHost.server.baseUrl()}/img/r.png")
        row(records(1)).performClick()
        val d = follow(UserRefundOrderDetailActivity::class.java)
        assertTrue(text(d.window.decorView, R.id.tv_shouhoubianhao).endsWith("RT${s(f, "rid")}"))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.ll_nine_gridview).visibility)
        // For status "500" the detail's button deletes the record, and the screen closes after the
        // server's success toast.
        assertEquals(str(R.string.shanchudingdan), text(d.window.decorView, R.id.tv_chexiao_btn))
        click(d.window.decorView, R.id.tv_chexiao_btn)
        confirm()
        assertEquals("true", s(f, "deleted"))
        assertEquals("删除成功", toast())
        assertTrue(d.isFinishing)
    }

    @Test
    fun refundDetailButtonCancelsOrOpensTheWaybillByStatus() {
        val pending = refund(order("200", from = "1"), "0", "1")
        val d = start(UserRefundOrderDetailActivity::class.java, Intent(app, UserRefundOrderDetailActivity::class.java).putExtra("rid", s(pending, "rid"))).get()
        // For a pending record, the same detail button cancels the application and closes the
        // screen.
        click(d.window.decorView, R.id.tv_chexiao_btn)
        confirm()
        assertEquals("-2", s(pending, "refund_status"))
        assertTrue(d.isFinishing)
        val approved = refund(order("202", from = "3"), "101", "2", item = 0)
        val d2 = start(UserRefundOrderDetailActivity::class.java, Intent(app, UserRefundOrderDetailActivity::class.java).putExtra("rid", s(approved, "rid"))).get()
        // For an approved record it opens the waybill form instead, passing the rid.
        click(d2.window.decorView, R.id.tv_chexiao_btn)
        assertEquals(s(approved, "rid"), follow(TianXieDanHaoActivity::class.java).intent.getStringExtra("rid"))
    }

    @Test
    fun waybillNeedsACourierAndANumberAndAnApprovedApplication() {
        val pending = refund(order("200", from = "1"), "0", "1")
        val w = start(TianXieDanHaoActivity::class.java, Intent(app, TianXieDanHaoActivity::class.java).putExtra("rid", s(pending, "rid"))).get()
        // Without a courier the form refuses locally with xuanzewuliu.
        click(w.window.decorView, R.id.tv_submit)
        assertEquals(str(R.string.xuanzewuliu), toast())
        click(w.window.decorView, R.id.click_kuaidi)
        row(latestDialog().window!!.decorView.findViewById(R.id.recyclerView), 1).performClick()
        click(w.window.decorView, R.id.tv_submit)
        // With a courier but no number, the toast is the trimmed hint of the number field.
        assertEquals(w.findViewById<EditText>(R.id.et_text).hint.toString().trim(), toast())
        w.findViewById<EditText>(R.id.et_text).setText("ZT123")
        click(w.window.decorView, R.id.tv_submit)
        // With both filled, the server still refuses a refund that is not approved. Status stays
        // "0" and invoice_no is absent, which reads as "".
        assertEquals("0", s(pending, "refund_status"))
        assertEquals("", s(pending, "invoice_no"))
        assertFalse(w.isFinishing)
    }
}
