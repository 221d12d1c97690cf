/*
 * Robolectric tests open GoodDetailActivity with an item_id extra and check each of its pages,
 * indexed 0 product, 1 description, 2 comments and 3 related goods. They also cover the spec
 * sheet, coupons, favourites, cart and buy flows, file downloads and the bar actions. Helpers lay
 * lists out so their rows bind, open the spec sheet and pick one option per property by index, and
 * read or change the server state under its lock. Tests that expect a record to be created first
 * delete any earlier copy of it. Tests that change seeded goods put the original back in finally
 * so later tests see the same data.
 */
package com.dorromex.tihondanchem

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.view.ImagePreviewActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.cart.CartFragment
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.product.ProductFragment
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderActivity
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.AboutProductFragment
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.EvaluateFragment
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.detail.DetailFragment
import com.lzy.ninegrid.NineGridView
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonObject

/** Goods detail (GoodDetailActivity and its pages), opened as the lists open it: with the extra item_id. */
@RunWith(RobolectricTestRunner::class)
class GoodDetailTest {
    private fun intent(id: String) = Intent(app, GoodDetailActivity::class.java).putExtra("item_id", id)
    private fun detail(id: String) = start(GoodDetailActivity::class.java, intent(id)).get()
    /**
     * fragments is indexed by page. requireView throws if that page has no view yet.
     */
    private fun page(d: GoodDetailActivity, i: Int): View = d.fragments[i].requireView()
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Returns the property as a string, or an empty string when the key is missing, so comparisons
     * never meet null.
     */
    private fun s(o: JsonObject, k: String) = o.get(k)?.asString ?: ""
    /**
     * Runs f while holding the state's monitor, which the server also takes while answering
     * requests. Reads and edits therefore never interleave with a reply.
     */
    private fun <T> state(f: stubserver.State.() -> T): T = synchronized(server.state) { server.state.f() }

    /** Lays a list out as a tall screen would and returns the row at pos. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Always measures and lays the list out again, 1080 wide and up to 8000 high, so rows
        // reflect the latest adapter data before pos is looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Clicks, then settles so posted work and network replies finish before the next check.
     */
    private fun tap(v: View) {
        v.performClick()
        settle()
    }

    /** Opens the spec sheet with tv_add_car or tv_buy and picks one option per property (option index per property). */
    private fun sheet(d: GoodDetailActivity, button: Int, vararg picks: Int): View {
        click(d.window.decorView, button)
        val root = latestDialog().window!!.decorView
        assertTrue(latestDialog().isShowing)
        picks.forEachIndexed { prop, opt ->
            tap(row(row(root.findViewById(R.id.recycler_view), prop).findViewById(R.id.rv), opt))
        }
        return root
    }

    @Test
    fun productPageShowsTheGoodsItsFilesCommentsAndCouponRow() {
        TestHost.login()
        // Deletes any earlier browse record for uid 1 and goods 1, so the later check shows that
        // opening the detail writes one.
        state { browse.removeIf { s(it, "uid") == "1" && s(it, "fid") == "1" } }
        val d = detail("1")
        val p = page(d, 0)
        assertEquals("无水乙醇", text(p, R.id.tv_name))
        assertEquals("Ethanol absolute", text(p, R.id.tv_name_2))
        val sign = d.getString(R.string.fuhao)
        // The price line is two values joined by " - ", each prefixed with the fuhao string.
        assertEquals("${sign}102.56 - ${sign}1866.59", text(p, R.id.tv_price))
        assertTrue(text(p, R.id.tv_buynum).startsWith("77"))
        assertTrue(text(p, R.id.tv_spec).contains("TH00001"))
        assertTrue(text(p, R.id.tv_cas_number).contains("64-17-5"))
        assertEquals(2, p.findViewById<RecyclerView>(R.id.recycler_view_detail).adapter!!.itemCount)
        assertEquals("MSDS-1.pdf", text(row(p.findViewById(R.id.recycler_view_download), 0), R.id.tv_download))
        assertEquals("质量稳定，实验结果可重复。", text(row(p.findViewById(R.id.recycler_view), 0), R.id.tv_content))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.good_detail_coupons).visibility)
        assertTrue(text(p, R.id.tv_coupon_info).contains("全场满100减10"))
        // The product page embeds its own WebView, which loads the goods' web description by
        // item_id.
        assertTrue(shadowOf(p.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("Front/Index/itemDetailWeb/item_id/1"))
        assertTrue(state { browse.any { s(it, "uid") == "1" && s(it, "fid") == "1" } })
        // a tap on the banner previews the goods' images
        val pager = p.findViewById<XBanner>(R.id.good_detail_banner).getChildAt(0) as ViewPager
        // The banner's pager gets an exact 1080 by 1080 layout so its first page view exists and
        // can be tapped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1080)
        tap(pager.getChildAt(0))
        val preview = started()
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives both image URLs of goods 1, resolved against the server's base URL.
        assertEquals(listOf("${server.baseUrl()}/img/g1.png", "${server.baseUrl()}/img/g1b.png"),
            preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS))
    }

    @Test
    fun claimingACouponMarksItClaimedAndTheStandInRefusesASecondClaim() {
        TestHost.login()
        // Removes any earlier claim of coupon 2 by uid 1, so the first claim in this test
        // succeeds.
        state { couponClaims.removeIf { s(it, "uid") == "1" && s(it, "coupon_id") == "2" } }
        val d = detail("1")
        click(page(d, 0), R.id.good_detail_coupons)
        val list = latestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.recycler_view)
        val names = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.tv_coupons_name) }
        // The row is located by its coupon name, so the check does not depend on the order of the
        // list.
        val pos = names.indexOf("化学试剂9折券")
        assertEquals(d.getString(R.string.lingqu), text(row(list, pos), R.id.tv_lingqu))
        tap(row(list, pos).findViewById(R.id.click_get_coupons))
        assertEquals(d.getString(R.string.yilingqu), text(row(list, pos), R.id.tv_lingqu))
        assertTrue(state { couponClaims.any { s(it, "uid") == "1" && s(it, "coupon_id") == "2" } })
        // The second claim is refused by the server with a toast. Only one claim record remains,
        // and the detail stays open.
        tap(row(list, pos).findViewById(R.id.click_get_coupons))
        assertEquals("您已经领取过该优惠券", toast())
        assertEquals(1, state { couponClaims.count { s(it, "uid") == "1" && s(it, "coupon_id") == "2" } })
        assertFalse(d.isFinishing)
    }

    @Test
    fun descriptionPageLoadsTheGoodsWebDescription() {
        val d = detail("3")
        assertTrue(d.fragments[1] is DetailFragment)
        // The expected URL is built the same way the app builds it, through QTUtils.domainFront.
        assertEquals(QTUtils.domainFront("Index/itemDetailWeb/item_id/3"), shadowOf(page(d, 1).findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun relatedGoodsPageByPageAndATapOpensThatGoods() {
        val d = detail("1")
        // Selecting tab 3 brings up the related-goods page before its list is read.
        d.findViewById<com.google.android.material.tabs.TabLayout>(R.id.good_detail_tabLayout).getTabAt(3)!!.select()
        settle()
        assertTrue(d.fragments[3] is AboutProductFragment)
        val list = page(d, 3).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(10, list.adapter!!.itemCount)
        // scrolling to the end loads page 2: the other 13 goods of category 1
        row(list, 0)
        list.layout(0, 0, 1080, 300)
        list.scrollBy(0, 100_000)
        settle()
        assertEquals(13, list.adapter!!.itemCount)
        // The first bean is captured before the tap so the opened detail can be compared by id and
        // by name.
        val first = (list.adapter as BaseQuickAdapter<*, *>).data[0] as com.dorromex.tihondanchem.ui.good.aboutProduct.AboutProductBean.ResultBean
        tap(row(list, 0))
        val next = follow(GoodDetailActivity::class.java)
        assertEquals(first.id, next.item_id)
        assertEquals(first.name, text(page(next, 0), R.id.tv_name))
    }

    @Test
    fun commentTabShowsTheCommentListWithItsImages() {
        val d = detail("1")
        // tv_article_tab on the product page moves the pager to index 2, the comments page.
        click(page(d, 0), R.id.tv_article_tab)
        val pager = d.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        assertTrue(d.fragments[2] is EvaluateFragment)
        val p = page(d, 2)
        assertEquals("（1）", text(p, R.id.tv_count))
        val r = row(p.findViewById(R.id.recycler_view), 0)
        assertEquals("质量稳定，实验结果可重复。", text(r, R.id.tv_content))
        // The comment's single image reaches the NineGridView adapter.
        assertEquals(1, r.findViewById<NineGridView>(R.id.grid_view2).adapter.imageInfo.size)
    }

    @Test
    fun favouriteTogglesWithTheIconAndTheStandInsFavourites() {
        TestHost.login()
        // Removes any earlier favourite of goods 2 by uid 1 so the icon starts unfilled.
        state { favs.removeIf { s(it, "uid") == "1" && s(it, "fid") == "2" } }
        val d = detail("2")
        val fav = d.findViewById<ImageView>(R.id.iv_fav)
        // createdFromResId tells which mipmap the icon was set from.
        assertEquals(R.mipmap.icon_shoucang, shadowOf(fav.drawable).createdFromResId)
        click(d.window.decorView, R.id.iv_fav)
        assertEquals("收藏成功", toast())
        assertEquals(R.mipmap.icon_shoucang_w, shadowOf(fav.drawable).createdFromResId)
        assertTrue(state { favs.any { s(it, "uid") == "1" && s(it, "fid") == "2" } })
        // the detail shown again reads is_fav from the stand-in
        assertEquals(R.mipmap.icon_shoucang_w, shadowOf(detail("2").findViewById<ImageView>(R.id.iv_fav).drawable).createdFromResId)
        click(d.window.decorView, R.id.iv_fav)
        assertEquals("已取消收藏", toast())
        assertEquals(R.mipmap.icon_shoucang, shadowOf(fav.drawable).createdFromResId)
        assertFalse(state { favs.any { s(it, "uid") == "1" && s(it, "fid") == "2" } })
    }

    @Test
    fun addToCartWithASpecPostsItAndTheOpenCartReloads() {
        TestHost.login()
        state { cart.removeIf { s(it, "uid") == "1" && s(it, "item_id") == "1" && s(it, "spc_code") == "A02_B01" } }
        val main = start(MainActivity::class.java).get()
        // The cart tab is opened first, so the test can show that adding from the detail reloads a
        // cart list that is already showing.
        click(main.window.decorView, R.id.tab2)
        val cartList = main.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        val before = cartList.adapter!!.itemCount
        val d = detail("1")
        val s = sheet(d, R.id.tv_add_car, 1, 0) // 99% and 5g: A02_B01, 20 in stock
        assertTrue(text(s, R.id.tv_stock).contains("20"))
        tap(s.findViewById(R.id.iv_add))
        // iv_add raises the default quantity of 1 to 2.
        assertEquals("2", s.findViewById<EditText>(R.id.et_num).text.toString())
        tap(s.findViewById(R.id.tv_submit))
        assertEquals("加入购物车成功", toast())
        assertFalse(latestDialog().isShowing)
        // The server holds exactly one cart row for this goods and spec, with quantity 2.
        assertEquals("2", state { s(cart.single { s(it, "uid") == "1" && s(it, "item_id") == "1" && s(it, "spc_code") == "A02_B01" }, "quantity") })
        assertEquals(before + 1, cartList.adapter!!.itemCount)
    }

    @Test
    fun specSheetRefusalsOfTheCodeAndOfTheStandIn() {
        TestHost.login()
        state { cart.removeIf { s(it, "uid") == "1" && s(it, "item_id") == "1" && s(it, "spc_code") == "A01_B02" } }
        val d = detail("1")
        click(d.window.decorView, R.id.tv_add_car)
        val s = latestDialog().window!!.decorView
        val num = s.findViewById<EditText>(R.id.et_num)
        // Submitting before any option is chosen is refused.
        tap(s.findViewById(R.id.tv_submit))
        assertEquals(d.getString(R.string.qingxuanzeguige), toast())
        tap(row(row(s.findViewById(R.id.recycler_view), 0).findViewById(R.id.rv), 0))
        tap(row(row(s.findViewById(R.id.recycler_view), 1).findViewById(R.id.rv), 1)) // 98% 25g: A01_B02, 30 in stock
        // At a quantity of 1, iv_sub refuses to go lower.
        tap(s.findViewById(R.id.iv_sub))
        assertEquals(d.getString(R.string.bunengzaijianshaole), toast())
        // An empty field and 0 are both refused with the same message.
        for (bad in listOf("", "0")) {
            num.setText(bad)
            tap(s.findViewById(R.id.tv_submit))
            assertEquals(d.getString(R.string.shangpinshuliangbunengxiaoyuyijian), toast())
        }
        // At 30, which equals the stock, iv_add refuses to go higher. A typed 31 is refused on
        // submit, and the sheet stays open.
        num.setText("30")
        tap(s.findViewById(R.id.iv_add))
        assertEquals(d.getString(R.string.bunenedayukucun), toast())
        num.setText("31")
        tap(s.findViewById(R.id.tv_submit))
        assertEquals(d.getString(R.string.kucunbuzu), toast())
        assertTrue(latestDialog().isShowing)
        // all 30 go to the cart; a second 30 is more than the stock, and the stand-in refuses it
        num.setText("30")
        tap(s.findViewById(R.id.tv_submit))
        assertEquals("加入购物车成功", toast())
        click(d.window.decorView, R.id.tv_add_car)
        num.setText("30")
        tap(s.findViewById(R.id.tv_submit))
        assertEquals("库存不足", toast())
        assertEquals("30", state { s(cart.single { s(it, "uid") == "1" && s(it, "item_id") == "1" && s(it, "spc_code") == "A01_B02" }, "quantity") })
    }

    @Test
    fun goodsWithoutStockAreRefused() {
        TestHost.login()
        // Saves goods 5's stock and sets it to 0 inside one locked block. The finally block writes
        // the saved value back even when an assertion fails.
        val stock = state { s(stubserver.State.find(goods, "id", "5"), "stock").also { stubserver.State.find(goods, "id", "5").addProperty("stock", "0") } }
        try {
            val s = sheet(detail("5"), R.id.tv_add_car) // no properties: bought without a spec
            assertEquals(View.GONE, s.findViewById<View>(R.id.recycler_view).visibility)
            tap(s.findViewById(R.id.tv_submit))
            assertEquals(app.getString(R.string.kucunbuzu), toast())
        } finally {
            state { stubserver.State.find(goods, "id", "5").addProperty("stock", stock) }
        }
    }

    @Test
    fun specSheetMatchesWholeOptionCodesNotParts() {
        TestHost.login()
        val g = state { goods.first { s(it, "id") == "1" } }
        // deepCopy keeps the untouched goods so that finally can put it back at the same index.
        val saved = state { g.deepCopy() }
        val codes = mapOf("A01" to "1", "A02" to "2", "B01" to "11", "B02" to "12", "B03" to "13")
        state {
            // Every option code maps through codes, and each part of every spc_code maps the same
            // way, so A02_B02 becomes 2_12.
            g.getAsJsonArray("item_prop").flatMap { it.asJsonObject.getAsJsonArray("option") }.forEach { o -> o.asJsonObject.addProperty("code", codes[s(o.asJsonObject, "code")]) }
            g.getAsJsonArray("item_spec").forEach { sp -> sp.asJsonObject.addProperty("spc_code", s(sp.asJsonObject, "spc_code").split("_").joinToString("_") { codes[it]!! }) }
        }
        try {
            tap(sheet(detail("1"), R.id.tv_buy, 1, 1).findViewById(R.id.tv_submit)) // 99% 25g: "2" and "12", which "1_12" also holds as parts of its text
            assertEquals("2_12", started().getStringExtra("spc_code"))
        } finally {
            state { goods[goods.indexOf(g)] = saved }
        }
    }

    @Test
    fun buyNeedsALoginThenOpensSubmitOrderWithTheChosenSpec() {
        val d = detail("1")
        // Before login, buy, add-to-cart and favourite each open LoginActivity instead of acting.
        for (button in listOf(R.id.tv_buy, R.id.tv_add_car, R.id.iv_fav)) {
            click(d.window.decorView, button)
            assertEquals(LoginActivity::class.java.name, started().component!!.className)
        }
        TestHost.login()
        val s = sheet(d, R.id.tv_buy, 0, 2) // 98% 100g
        tap(s.findViewById(R.id.tv_submit))
        val submit = started()
        assertEquals(SubmitOrderActivity::class.java.name, submit.component!!.className)
        assertEquals("1", submit.getStringExtra("item_id"))
        // The quantity is sent as the string "1" when it has not been changed.
        assertEquals("1", submit.getStringExtra("number"))
        assertEquals("A01_B03", submit.getStringExtra("spc_code"))
    }

    @Test
    fun tapsBeforeTheDetailAnswersDoNothingAndAFailingCouponListKeepsTheScreen() {
        TestHost.login()
        val d = synchronized(server.state) { // the stand-in answers nothing until the lock is let go
            // The activity is set up while the lock is held, so no detail reply can arrive before
            // the taps. normDialog staying null shows that none of them opened a sheet.
            val d = Robolectric.buildActivity(GoodDetailActivity::class.java, intent("1")).setup().get()
            for (id in listOf(R.id.tv_add_car, R.id.tv_buy)) d.findViewById<View>(id).performClick()
            page(d, 0).findViewById<View>(R.id.good_detail_coupons).performClick()
            assertNull(d.normDialog)
            d
        }
        settle()
        val product = d.fragments[0] as ProductFragment
        // Requests the coupons of an unknown goods id. The failing reply only shows a toast and
        // leaves the detail open.
        product.mPresenter.getCouponsData("99999", "", false)
        settle()
        assertEquals("商品不存在或已下架", toast())
        assertFalse(d.isFinishing)
    }

    @Test
    fun downloadingAFileShowsTheNoticeWhenItCompletes() {
        val d = detail("1")
        tap(row(page(d, 0).findViewById(R.id.recycler_view_download), 0).findViewById(R.id.ll_download))
        // The download starts only after the confirm dialog, and it queues exactly one
        // DownloadManager request for the file's URL.
        click(latestDialog().window!!.decorView, R.id.tv_confirm)
        val dm = shadowOf(d.getSystemService(DownloadManager::class.java))
        assertEquals(1, dm.requestCount)
        assertEquals("${server.baseUrl()}/files/msds-1.pdf", shadowOf(dm.getRequest(0)).uri.toString())
        // A completion broadcast makes the app show its notice, worded in the current language.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        settle()
        assertEquals(if (QTUtils.isEnglish()) "Download Success" else "下载完成", toast())
    }

    @Test
    fun barActionsGoHomeDialChatAndConsult() {
        val main = start(MainActivity::class.java).get()
        val tabs = main.findViewById<ViewPager>(R.id.viewPage)
        // MainActivity is left on tab1, so the later return home can be seen resetting the pager
        // to 0.
        click(main.window.decorView, R.id.tab1)
        assertEquals(1, tabs.currentItem)
        val d = detail("1")
        click(d.window.decorView, R.id.click_dianhua)
        val tip = latestDialog().window!!.decorView
        // The expected number is read from the server's seed data, not hard-coded.
        val phone = state { s(seed, "contact_phone") }
        assertEquals(phone, text(tip, R.id.tv_content))
        click(tip, R.id.tv_confirm)
        assertEquals("tel:$phone", started().also { assertEquals(Intent.ACTION_DIAL, it.action) }.data.toString())
        click(d.window.decorView, R.id.click_kefu)
        assertEquals(MQConversationActivity::class.java.name, started().component!!.className)
        // click_call_phone on the product page and click_zixun inside the spec sheet both open
        // TiJiaoGoodDetailActivity. The sheet itself can only be opened after login.
        click(page(d, 0), R.id.click_call_phone)
        assertEquals(TiJiaoGoodDetailActivity::class.java.name, started().component!!.className)
        TestHost.login()
        tap(sheet(d, R.id.tv_add_car).findViewById(R.id.click_zixun))
        assertEquals(TiJiaoGoodDetailActivity::class.java.name, started().component!!.className)
        // click_shouye finishes the detail and moves the still-running MainActivity back to page
        // 0.
        click(d.window.decorView, R.id.click_shouye)
        assertTrue(d.isFinishing)
        assertFalse(main.isFinishing)
        assertEquals(0, tabs.currentItem)
    }
}
