/*
 * Starts MainActivity under Robolectric and checks the Home fragment's sections against
 * server.state. List sizes must match the flagged records, and the banners and notice ticker must
 * show the matching entries. Each tap must launch the expected activity with the expected extras,
 * taken from the application's shadow one intent at a time. One test sets the Android version
 * status in the seed to 1 and expects Home to store it and load no lists; another checks how
 * WebActivity builds the URL it loads. Every change to the server state is undone in a finally
 * block.
 */
package com.dorromex.tihondanchem

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.view.ImagePreviewActivity
import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.goodSearch.SearchActivity
import com.dorromex.tihondanchem.ui.index.IndexFragment
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListActivity
import com.dorromex.tihondanchem.ui.index.gonggao.GongGaoActivity
import com.dorromex.tihondanchem.ui.index.huodongchanpin.HuoDongChanPinActivity
import com.dorromex.tihondanchem.ui.index.importnews.ImportNewsActivity
import com.dorromex.tihondanchem.ui.index.tuijiangood.TuiJianGoodsActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.ui.sort.category.CategoryGoodActivity
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Home tab (IndexFragment) against the backend stand-in: its sections, its taps, the version gate, and web pages. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Same field reader as in HomeListsTest: an absent key gives "".
     */
    private fun JsonObject.s(k: String) = get(k)?.asString ?: ""
    /**
     * Reads and edits server.state under its monitor.
     */
    private fun <T> state(block: stubserver.State.() -> T): T = synchronized(server.state) { server.state.block() }

    /**
     * Returns the root view of the IndexFragment inside a freshly started MainActivity; first
     * throws if that fragment is not attached.
     */
    private fun home(): View {
        val main = start(MainActivity::class.java).get()
        return main.supportFragmentManager.fragments.first { it is IndexFragment }.requireView()
    }

    private fun count(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter!!.itemCount
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * Takes the banner container's first child as its ViewPager. Raising offscreenPageLimit to 10
     * and settling keeps more pages as child views, so the taps below can reach them with
     * getChildAt.
     */
    private fun banner(root: View, id: Int) = (root.findViewById<ViewGroup>(id).getChildAt(0) as ViewPager).apply {
        offscreenPageLimit = 10
        settle()
    }

    /**
     * Treats the first child of tv_banner as a ViewGroup whose children are all TextViews, one per
     * ticker line; any other child fails the cast.
     */
    private fun ticker(root: View): List<String> {
        val flipper = root.findViewById<ViewGroup>(R.id.tv_banner).getChildAt(0) as ViewGroup
        return (0 until flipper.childCount).map { (flipper.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Forces a 1080 px wide layout with unbounded height only when the row is not bound yet; the
     * !! fails the test if it still is not.
     */
    private fun tapRow(rv: RecyclerView, pos: Int) {
        if (rv.findViewHolderForAdapterPosition(pos) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            rv.layout(0, 0, 1080, rv.measuredHeight)
        }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        settle()
    }

    /** The finger pulls the content down from its top, as a pull-to-refresh. */
    private fun pullDown(layout: View) {
        // One DOWN, MOVE and UP sequence drags 600 px downward, from y=100 to y=700.
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f))
            layout.onTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        settle()
    }

    /**
     * Consumes the next started intent and asserts its target class, so calls must follow launch
     * order.
     */
    private fun opened(cls: Class<*>): Intent {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return next
    }

    @Test
    fun homeShowsEverySectionFromTheServerAndAPullReloadsIt() {
        val v = home()
        // Newest first: the ticker is expected to show the first ten of these titles.
        val byDate = state { notices.sortedByDescending { it.s("create_time") } }
        // The stored status is read after Home has loaded.
        assertEquals("0", PreferencesUtils.getString(app, "updateAppStatus"))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_gonggao).visibility)
        assertEquals(byDate.take(10).map { it.s("title") }, ticker(v))
        assertEquals("精细化学", text(v, R.id.title_jingxihuaxue))
        assertEquals("分析色谱", text(v, R.id.title_fenxisepu))
        // Both product group sections show six goods each.
        assertEquals(6, count(v, R.id.rev_made))
        assertEquals(6, count(v, R.id.rev_chro))
        assertEquals(state { goods.count { it.s("is_recommend") == "1" } }, count(v, R.id.rev_recommend))
        assertEquals(state { goods.count { it.s("is_sale") == "1" } }, count(v, R.id.rev_home_huodongshangpin))
        assertEquals(state { articles.count { it.s("is_recommend") == "1" } }, count(v, R.id.recycler_top_view))
        // News is capped at ten rows even when category 13 has more articles.
        assertEquals(state { minOf(10, articles.count { it.s("cid") == "13" }) }, count(v, R.id.rev_home_zhongyaoxinwen))
        assertEquals(state { banners.count { it.s("pos") == "top" } }, banner(v, R.id.top_xbanner).adapter!!.count)
        assertEquals(state { banners.count { it.s("pos") == "bottom" } }, banner(v, R.id.bottom_xbanner).adapter!!.count)

        // the seller posts a notice; pulling the page down shows it first in the ticker
        val notice = JsonObject().apply {
            addProperty("id", "990"); addProperty("uid", "0"); addProperty("title", "新到货通知")
            // A create_time far ahead of the seed's dates puts this notice first once the list is
            // sorted newest first.
            addProperty("content", "<p>x</p>"); addProperty("create_time", "2099-01-01 00:00:00")
        }
        state { notices.add(notice) }
        try {
            TestHost.offline { pullDown(v.findViewById(R.id.refresh_layout)) } // a failed pull can be made again
            pullDown(v.findViewById(R.id.refresh_layout))
            // Only the ticker's first line is checked.
            assertEquals("新到货通知", ticker(v).first())
        } finally {
            state { notices.remove(notice) }
        }
    }

    @Test
    fun homeTapsOpenTheirScreens() {
        // Switches the first bottom banner of type 1 to type 3 only while Home loads. The test
        // relies on Home reading the type at load time, and the finally restores it even if
        // loading fails.
        val preview = state { banners.first { it.s("pos") == "bottom" && it.s("type") == "1" } }
        state { preview.addProperty("type", "3") } // a banner of another type is only a picture
        val v = try { home() } finally { state { preview.addProperty("type", "1") } }
        val top = state { banners.filter { it.s("pos") == "top" } }
        val pager = banner(v, R.id.top_xbanner)
        // getValue throws on any other type, so every top banner must have type 1, 2 or 5.
        val expected = mapOf("1" to WebActivity::class.java, "2" to GoodDetailActivity::class.java, "5" to CategoryGoodActivity::class.java)
        top.forEachIndexed { i, b ->
            pager.getChildAt(i).performClick()
            val intent = opened(expected.getValue(b.s("type")))
            // The banner's link arrives under item_id for type 2, under cid for type 5, and under
            // url otherwise.
            assertEquals(b.s("link"), intent.getStringExtra(if (b.s("type") == "2") "item_id" else if (b.s("type") == "5") "cid" else "url"))
        }
        banner(v, R.id.bottom_xbanner).getChildAt(1).performClick()
        // The bottom banner at position 1 opens the picture preview at index 1.
        assertEquals(1, opened(ImagePreviewActivity::class.java).getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1))

        click(v, R.id.click_home_jingxihuaxue)
        opened(ChanPinListActivity::class.java).let {
            assertEquals("1", it.getStringExtra("rec_id"))
            assertEquals("精细化学", it.getStringExtra("title"))
        }
        // rev_made is expected to start with the first good, in server order, whose cid_1 is 3 or
        // 1.
        val firstOfGroup = state { goods.first { it.s("cid_1") in listOf("3", "1") }.s("id") }
        tapRow(v.findViewById(R.id.rev_made), 0)
        assertEquals(firstOfGroup, opened(GoodDetailActivity::class.java).getStringExtra("item_id"))
        // rev_recommend is expected to start with the recommended good with the lowest numeric id.
        val firstRecommended = state { goods.filter { it.s("is_recommend") == "1" }.minByOrNull { it.s("id").toInt() }!!.s("id") }
        tapRow(v.findViewById(R.id.rev_recommend), 0)
        assertEquals(firstRecommended, opened(GoodDetailActivity::class.java).getStringExtra("item_id"))
        tapRow(v.findViewById(R.id.recycler_top_view), 0)
        // Only the path's prefix is checked, since the article shown first is not pinned down
        // here.
        assertTrue(opened(WebActivity::class.java).getStringExtra("url")!!.startsWith("Index/articleInfo?id="))

        click(v, R.id.click_home_tuijianshangpin)
        opened(TuiJianGoodsActivity::class.java)
        click(v, R.id.click_home_huodongchapin)
        opened(HuoDongChanPinActivity::class.java)
        click(v, R.id.click_import_new)
        // The news link opens the list for category 13.
        assertEquals("13", opened(ImportNewsActivity::class.java).getStringExtra("cid"))
        (v.findViewById<ViewGroup>(R.id.tv_banner).getChildAt(0)).performClick()
        // Tapping the ticker opens the full notice list.
        opened(GongGaoActivity::class.java)
        click(v, R.id.search_good)
        opened(SearchActivity::class.java)
        click(v, R.id.click_dingzhi)
        opened(TiJiaoGoodDetailActivity::class.java)
    }

    @Test
    fun versionStatusOneIsStoredAndHomeLoadsNothing() {
        // Edits the android_version object inside the seed in place; the finally sets status back
        // to "0", the value the first test expects stored.
        val version = state { seed.getAsJsonObject("android_version") }
        state { version.addProperty("status", "1") }
        try {
            val v = home()
            assertEquals("1", PreferencesUtils.getString(app, "updateAppStatus"))
            // With status 1, every product and news list stays empty and the ticker has no lines.
            for (id in listOf(R.id.rev_made, R.id.rev_chro, R.id.rev_recommend, R.id.rev_home_huodongshangpin, R.id.rev_home_zhongyaoxinwen))
                assertEquals(0, count(v, id))
            assertEquals(emptyList<String>(), ticker(v))
        } finally {
            state { version.addProperty("status", "0") }
        }
    }

    @Test
    fun webPagePathGoesThroughTheShopHostAndAFullUrlIsLoadedAsIs() {
        val path = start(WebActivity::class.java, Intent(app, WebActivity::class.java)
            .putExtra("url", "Index/articleInfo?id=3").putExtra("title", "新闻")).get()
        // A relative path is loaded from the server's base URL followed by "/Front/".
        assertEquals(server.baseUrl() + "/Front/Index/articleInfo?id=3", shadowOf(path.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("新闻", text(path.window.decorView, R.id.tv_title))
        val url = server.baseUrl() + "/Front/PublicApi/doc?id=5"
        val full = start(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("url", url)).get()
        // A value that is already a full URL is loaded unchanged.
        assertEquals(url, shadowOf(full.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The back button finishes the screen.
        click(full.window.decorView, R.id.image_back)
        assertTrue(full.isFinishing)
    }
}
