/*
 * Drives the list screens reached from Home under Robolectric and checks them against the records
 * in server.state. Each test starts an activity through TestHost.start, finds its RecyclerView and
 * compares the adapter's contents with a filter over that state. Rows are tapped after a forced
 * measure and layout, and pulls are built from touch events sent to the refresh layout. Each
 * launched screen is checked by taking the next started Intent from the application's shadow.
 * Records a test adds to server.state are removed in a finally block, so later tests see the seed
 * unchanged.
 */
package com.dorromex.tihondanchem

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListActivity
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListItemFragment
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ErSortActivity
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment.ErSortItemFragment
import com.dorromex.tihondanchem.ui.index.gonggao.GongGaoActivity
import com.dorromex.tihondanchem.ui.index.huodongchanpin.HuoDongChanPinActivity
import com.dorromex.tihondanchem.ui.index.importnews.ImportNewsActivity
import com.dorromex.tihondanchem.ui.index.tuijiangood.TuiJianGoodsActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lists Home opens: notices, news, recommended and sale goods, the recommended-category browser and sub-category goods. */
@RunWith(RobolectricTestRunner::class)
class HomeListsTest {
    /**
     * Reads a field as a string and gives "" when the key is absent, so a missing field compares
     * equal to "" instead of throwing.
     */
    private fun JsonObject.s(k: String) = get(k)?.asString ?: ""
    /**
     * Runs the block with server.state as receiver while holding its monitor, so these reads and
     * edits cannot interleave with other code that synchronizes on the same object.
     */
    private fun <T> state(block: stubserver.State.() -> T): T = synchronized(server.state) { server.state.block() }

    /**
     * Returns the item view at an adapter position. If no view holder is bound yet, it measures
     * the list 1080 px wide with unbounded height and lays it out, so rows below the first screen
     * get bound. The !! fails the test when the position is still not bound.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Calls settle after the click, so the caller asserts only after the work the click started
     * has been let run.
     */
    private fun tapRow(rv: RecyclerView, pos: Int) {
        row(rv, pos).performClick()
        settle()
    }

    /** Pull-to-refresh (down) or load-more (up) on a SmartRefreshLayout, as the finger does it. */
    private fun pull(layout: View, up: Boolean) {
        // The first child is taken as the scrolling content; the cast fails the test if the layout
        // is not a ViewGroup.
        val content = (layout as android.view.ViewGroup).getChildAt(0)
        if (up && content.canScrollVertically(1)) { // the finger scrolls the content to its end first
            // One large scroll reaches the end in a single step, whatever the list's length.
            content.scrollBy(0, 1_000_000)
            settle()
            if (content is RecyclerView) return // a list scrolled to its end loads more
        }
        // Sends DOWN at y=500, then MOVE and UP at the target: 0 for a load-more drag 500 px up,
        // 1000 for a refresh drag 500 px down. All three events use the same time as both down
        // time and event time.
        val t = SystemClock.uptimeMillis()
        val to = if (up) 0f else 1000f
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            layout.onTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        settle()
    }

    /**
     * Each call consumes one started intent, so calls must follow the order in which screens were
     * launched. When nothing was started, the class name is null and the assertion fails.
     */
    private fun opened(cls: Class<*>): Intent {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return next
    }

    /**
     * The element type T is chosen by the caller and goes unchecked until elements are read, so a
     * wrong T fails with a ClassCastException at the first property access.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data
    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun goods(cond: (JsonObject) -> Boolean) = state { goods.filter(cond) }

    // ---------------------------------------------------------------- notices and news

    @Test
    fun noticeTapMarksItReadAndOpensItsPage() {
        // Picks the notice with the greatest create_time string. That comparison orders
        // "yyyy-MM-dd HH:mm:ss" values by time. It then removes that notice's "1:<id>" entry from
        // reads, so the notice starts out unread.
        val newest = state { notices.maxByOrNull { it.s("create_time") }!!.s("id").also { reads.remove("1:$it") } }
        // Logged in here; the logged-out test below expects no unread dots at all.
        TestHost.login()
        val a = start(GongGaoActivity::class.java).get()
        val list = rv(a, R.id.rev_import_news)
        // The first page holds ten rows.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.tv_isRead).visibility)
        tapRow(list, 0)
        // The notice row passes a relative path; WebActivity adds the host, as HomeTest checks.
        assertEquals("Index/messageInfo?id=$newest", opened(WebActivity::class.java).getStringExtra("url"))
        // The tap must also record the read in the server state, not only hide the dot.
        assertTrue(state { reads.contains("1:$newest") })
        // The row is looked up again because it was re-bound after the read was recorded.
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.tv_isRead).visibility)
    }

    @Test
    fun noticesPageOnAndAResumeReloadsTheLastPageInPlaceWithNoDotsLoggedOut() {
        // Counted before the screen starts, so the expected total matches what the server will
        // page through.
        val total = state { notices.size }
        val c = start(GongGaoActivity::class.java)
        val list = rv(c.get(), R.id.rev_import_news)
        // Logged out, even the first, unread row shows no dot.
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.tv_isRead).visibility)
        TestHost.offline { pull(c.get().findViewById(R.id.import_new_refresh_layout), up = true) } // a failed page is asked for again
        // After the failed attempt, one more successful load-more must bring in every notice. A
        // failed page must therefore add nothing, and the seed must fit in two pages of ten.
        pull(c.get().findViewById(R.id.import_new_refresh_layout), up = true)
        assertEquals(total, list.adapter!!.itemCount)
        // A pause and resume makes the screen reload. The count must stay at the full total rather
        // than doubling or dropping back to the first page.
        c.pause().resume()
        settle()
        assertEquals(total, list.adapter!!.itemCount)
        // Ids are compared as sets, so order does not matter here; the count check above covers
        // duplicates.
        assertEquals(state { notices.map { it.s("id") }.toSet() }, data<com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean.ResultBean>(list).map { it.id }.toSet())
    }

    @Test
    fun newsOfACategoryOpenTheirArticle() {
        // Newest first, so news[0] is the article expected in row 0.
        val news = state { articles.filter { it.s("cid") == "13" }.sortedByDescending { it.s("create_time") } }
        val a = start(ImportNewsActivity::class.java, Intent(app, ImportNewsActivity::class.java).putExtra("title", "更多新闻").putExtra("cid", "13")).get()
        val list = rv(a, R.id.rev_import_news)
        assertEquals("更多新闻", a.findViewById<TextView>(R.id.tv_title).text.toString())
        // The first page is capped at ten, or fewer when the category has fewer articles.
        assertEquals(minOf(10, news.size), list.adapter!!.itemCount)
        tapRow(list, 0)
        assertEquals("Index/articleInfo?id=${news[0].s("id")}", opened(WebActivity::class.java).getStringExtra("url"))
    }

    // ---------------------------------------------------------------- recommended and sale goods

    @Test
    fun recommendedAndSaleGoodsRefreshPageAndOpenTheDetail() {
        // The same checks run for both screens, each paired with the flag that marks its goods.
        for ((cls, flag) in listOf(TuiJianGoodsActivity::class.java to "is_recommend", HuoDongChanPinActivity::class.java to "is_sale")) {
            // Expected order is ascending numeric id; toInt throws if an id is not numeric.
            val ids = goods { it.s(flag) == "1" }.map { it.s("id") }.sortedBy { it.toInt() }
            val a = start(cls).get()
            val list = rv(a, R.id.recycler_view)
            assertEquals(ids, data<ItemListBean>(list).map { it.id })
            // A refresh and then a load-more must leave exactly the same ids. Nothing may be
            // appended twice or lost, so all flagged goods must fit in the first page.
            pull(a.findViewById(R.id.refresh_layout), up = false)
            pull(a.findViewById(R.id.refresh_layout), up = true)
            assertEquals(ids, data<ItemListBean>(list).map { it.id })
            // Taps the second row, so each screen needs at least two flagged goods.
            tapRow(list, 1)
            assertEquals(ids[1], opened(GoodDetailActivity::class.java).getStringExtra("item_id"))
        }
    }

    // ---------------------------------------------------------------- recommended-category browser

    private fun browser() = start(ChanPinListActivity::class.java, Intent(app, ChanPinListActivity::class.java)
        .putExtra("rec_id", "1").putExtra("name", "精细化学" as CharSequence).putExtra("title", "精细化学"))

    /**
     * Matches the fragment whose "tab" argument equals the pager's current page. first throws if
     * that fragment is not attached.
     */
    private fun shownTab(a: ChanPinListActivity): ChanPinListItemFragment {
        val tab = a.findViewById<ViewPager>(R.id.viewPager).currentItem
        return a.supportFragmentManager.fragments.filterIsInstance<ChanPinListItemFragment>().first { it.arguments!!.getInt("tab") == tab }
    }

    @Test
    fun categoryBrowserOpensTheNamedTabWithItsGridAndSortedPagedGoods() {
        val a = browser().get()
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // The title extra picks the tab, so "精细化学" opens at index 1, as the next assertion shows.
        assertEquals(listOf("生物试剂", "精细化学"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(1, pager.currentItem)
        val f = shownTab(a)
        val v = f.requireView()
        val grid = v.findViewById<RecyclerView>(R.id.home_chanpin_list_item_frist_recycler_view)
        // Grid cells follow the server's order of categories whose pid is 1.
        assertEquals(state { categories.filter { it.s("pid") == "1" }.map { it.s("name") } },
            data<com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinTopSecondBean>(grid).map { it.name })
        val list = v.findViewById<RecyclerView>(R.id.home_chanpin_list_item_second_recycler_view)
        val all = goods { it.s("cid_1") == "1" }
        // Only the first ten goods show. After one load-more, every good with cid_1 1 must be
        // present, so there are at most twenty.
        assertEquals(10, list.adapter!!.itemCount)
        pull(v.findViewById(R.id.home_chanpin_list_refresh_layout), up = true)
        assertEquals(all.map { it.s("id") }.toSet(), data<ItemListBean>(list).map { it.id }.toSet())
        // Sorting is checked through row 0's buynum against the maximum and then the minimum over
        // all matching goods, so ties in buynum do not matter.
        click(v, R.id.click_good_rexiao) // sales, most sold first
        assertEquals(all.maxOf { it.s("buynum").toInt() }.toString(), data<ItemListBean>(list)[0].buynum)
        click(v, R.id.click_good_rexiao) // sales, least sold first
        assertEquals(all.minOf { it.s("buynum").toInt() }.toString(), data<ItemListBean>(list)[0].buynum)
        val first = data<ItemListBean>(list)[0].id
        tapRow(list, 0)
        assertEquals(first, opened(GoodDetailActivity::class.java).getStringExtra("item_id"))
        // The grid cell at index 1 passes its category's name and id, plus the rec_id the browser
        // was started with.
        tapRow(grid, 1)
        opened(ErSortActivity::class.java).let {
            assertEquals("有机试剂", it.getStringExtra("title"))
            assertEquals("105", it.getStringExtra("pid"))
            assertEquals("1", it.getStringExtra("rec_id"))
        }
    }

    @Test
    fun categoryGridExpandsAndCollapsesAndARecreatedTabKeepsItsCategory() {
        // the seller adds six second-level categories under 精细化学: nine in all, more than the seven the grid shows
        val added = (1..6).map { i ->
            JsonObject().apply { addProperty("id", "${900 + i}"); addProperty("name", "新类$i"); addProperty("pid", "1"); addProperty("icon", "") }
        }
        // Added under the lock; the finally below removes the same objects even when an assertion
        // fails.
        state { categories.addAll(added) }
        try {
            val c = browser()
            var grid = shownTab(c.get()).requireView().findViewById<RecyclerView>(R.id.home_chanpin_list_item_frist_recycler_view)
            assertEquals(8, grid.adapter!!.itemCount) // seven and "expand"
            // Index 7 is the eighth cell, the "expand" cell after the seven categories.
            tapRow(grid, 7)
            assertEquals(10, grid.adapter!!.itemCount) // nine and "collapse"
            // Index 9 follows the nine categories and is the "collapse" cell.
            tapRow(grid, 9)
            assertEquals(8, grid.adapter!!.itemCount)

            // recreate rebuilds the activity and its fragments, so the shown tab and its views are
            // looked up again afterwards.
            c.recreate()
            settle()
            val f = shownTab(c.get())
            grid = f.requireView().findViewById(R.id.home_chanpin_list_item_frist_recycler_view)
            // After recreation the grid starts collapsed again.
            assertEquals(8, grid.adapter!!.itemCount)
            // The rebuilt tab must still load its own category: a full first page of ten, all with
            // cid_1 1.
            val shown = data<ItemListBean>(f.requireView().findViewById(R.id.home_chanpin_list_item_second_recycler_view))
            assertEquals(10, shown.size)
            assertTrue(shown.all { it.cid_1 == "1" })
        } finally {
            state { categories.removeAll(added) }
        }
    }

    // ---------------------------------------------------------------- sub-category goods

    private fun erSort(pid: String, title: String) = start(ErSortActivity::class.java, Intent(app, ErSortActivity::class.java)
        .putExtra("title", title).putExtra("rec_id", "1").putExtra("pid", pid)).get()

    /**
     * Reads each tab's text from its custom view; !! fails the test if a tab has none.
     */
    private fun tabNames(a: Activity): List<String> {
        val tabs = a.findViewById<TabLayout>(R.id.tablayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_text).text.toString() }
    }

    /** The screen's own empty view, over the pages (each page has one of its own too). */
    private fun emptyView(a: Activity): View {
        // Only direct children of the pager's parent are searched, so the empty views inside the
        // pages are never matched.
        val over = a.findViewById<View>(R.id.viewPager).parent as android.view.ViewGroup
        return (0 until over.childCount).map { over.getChildAt(it) }.first { it.id == R.id.layout_empty }
    }

    /**
     * Reads the ids straight from the fragment's goodItemBeanlist rather than from its
     * RecyclerView.
     */
    private fun shownGoods(a: ErSortActivity, tab: Int) = (a.getAdapter()!!.getItem(tab) as ErSortItemFragment).goodItemBeanlist.map { it.id }

    @Test
    fun subCategoryTabsPopupPickAndSort() {
        val a = erSort("105", "有机试剂")
        val children = state { categories.filter { it.s("pid") == "105" } }
        // The first tab is the quanbu string, followed by the child categories in server order.
        assertEquals(listOf(a.getString(R.string.quanbu)) + children.map { it.s("name") }, tabNames(a))
        assertEquals(View.GONE, emptyView(a).visibility)
        // The first tab shows every good whose cid_2 is 105.
        assertEquals(goods { it.s("cid_2") == "105" }.map { it.s("id") }.toSet(), shownGoods(a, 0).toSet())

        click(a.window.decorView, R.id.ll_sort_all)
        // The popup is taken as the dialog most recently shown.
        val popup = latestDialog()
        assertTrue(popup.isShowing)
        // The tabs are hidden while the popup shows and come back when it closes.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tablayout).visibility)
        // Popup row 2 selects pager page 2, which is children[1], because page 0 is the quanbu
        // tab.
        tapRow(popup.window!!.decorView.findViewById(R.id.recycler_view), 2)
        assertFalse(popup.isShowing)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tablayout).visibility)
        assertEquals(2, a.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val cid = children[1].s("id")
        // A child's page matches goods on cid_3, the child category's id.
        assertEquals(goods { it.s("cid_3") == cid }.map { it.s("id") }.toSet(), shownGoods(a, 2).toSet())

        val f = a.getAdapter()!!.getItem(0) as ErSortItemFragment
        // Sorts only the first tab's fragment, then checks its first good has the highest buynum
        // under cid_2 105.
        click(f.requireView(), R.id.click_good_rexiao)
        assertEquals(goods { it.s("cid_2") == "105" }.maxOf { it.s("buynum").toInt() }.toString(), f.goodItemBeanlist[0].buynum)
        tapRow(f.requireView().findViewById(R.id.recycler_view), 0)
        assertEquals(f.goodItemBeanlist[0].id, opened(GoodDetailActivity::class.java).getStringExtra("item_id"))
    }

    @Test
    fun aSecondTapClosesTheShownPopupAndACategoryWithoutChildrenShowsItsGoods() {
        val a = erSort("105", "有机试剂")
        click(a.window.decorView, R.id.ll_sort_all)
        val popup = latestDialog()
        // A second tap on the same header closes the open popup instead of opening another.
        click(a.window.decorView, R.id.ll_sort_all)
        assertFalse(popup.isShowing)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tablayout).visibility)

        // Category 102 has no children, so it gets only the quanbu tab.
        val leaf = erSort("102", "医药中间体")
        assertEquals(listOf(leaf.getString(R.string.quanbu)), tabNames(leaf))
        assertEquals(View.GONE, emptyView(leaf).visibility)
        // For this category, goods are matched on cid_3 equal to 102, not on cid_2.
        assertEquals(goods { it.s("cid_3") == "102" }.map { it.s("id") }.toSet(), shownGoods(leaf, 0).toSet())
    }
}
