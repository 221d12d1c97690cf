/*
 * Robolectric tests drive the category tab, the category goods list, the search screen and the
 * search results through real clicks, touch drags and Enter key events. They then check list
 * contents, started intents, toasts and the saved search history. Helper methods lay a
 * RecyclerView out when needed so its rows exist, read one TextView from every row, and fake
 * pull-up and pull-down gestures on the refresh layout. TestHost supplies the application, starts
 * activities, follows the last launch and settles queued work. Launches queue up in the
 * application shadow, so each expected start is read once, in order, before the next one is
 * checked.
 */
package com.dorromex.tihondanchem

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.goodSearch.GoodSearchActivity
import com.dorromex.tihondanchem.ui.good.goodSearch.SearchActivity
import com.dorromex.tihondanchem.ui.sort.SortFragment
import com.dorromex.tihondanchem.ui.sort.category.CategoryGoodActivity
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Category tab, category goods, search and search results (shopping notes jobs 8-11). */
@RunWith(RobolectricTestRunner::class)
class CategorySearchTest {

    /**
     * Returns the item view at adapter position i. The list is measured and laid out only when
     * that holder is not bound yet. The width is exactly 480 and the height at most 20000, so a
     * short list binds all of its rows in one pass. If the row is still missing after layout, the
     * !! throws.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 480, rv.measuredHeight)
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Produces one string per adapter item, from position 0 to itemCount - 1, so the size of the
     * result equals the adapter's count. A row without the view id fails on the text read.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    private fun names(root: View) = texts(root.findViewById(R.id.recycler_view), R.id.tv_good_name)

    /**
     * Sends one synthetic gesture made of DOWN, MOVE, MOVE and UP, all at x 10 and 10 ms apart
     * from a single start time. The first MOVE sits at the midpoint, so a drag from 400f to 100f
     * passes y = 400, 250, 100, 100. settle then lets the resulting load or refresh request finish
     * before the caller reads the list.
     */
    private fun drag(layout: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((i, a) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            val y = if (i == 0) fromY else if (i == 1) (fromY + toY) / 2 else toY
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, a, 10f, y, 0))
        }
        settle()
    }

    /** Scrolls the list to its end and pulls up, as the user loads the next page. */
    private fun loadMore(root: View) {
        // The huge offset scrolls only as far as the content allows. The list therefore rests at
        // its bottom, and the upward drag that follows counts as a pull-up.
        root.findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, 1_000_000)
        drag(root.findViewById(R.id.refresh_layout), 400f, 100f)
    }

    private fun refresh(root: View) {
        // The negative offset leaves the list at its top, so the downward drag counts as a
        // pull-to-refresh.
        root.findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, -1_000_000)
        drag(root.findViewById(R.id.refresh_layout), 100f, 400f)
    }

    /**
     * Pops the oldest launch recorded and returns null when none is left, so the !! in a caller
     * fails when an expected start never happened.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Starts MainActivity, switches to tab1 and returns the view of the SortFragment. single()
     * throws unless exactly one such fragment has been added.
     */
    private fun categoryTab(): View {
        val main = start(MainActivity::class.java).get()
        click(main.window.decorView, R.id.tab1)
        return main.supportFragmentManager.fragments.filterIsInstance<SortFragment>().single().requireView()
    }

    /**
     * Returns the saved history as raw JSON text, or null when nothing has been stored under that
     * key yet.
     */
    private fun searchHistory() = app.getSharedPreferences("SRARCH_LIST", Context.MODE_PRIVATE).getString("KEY_SRARCH_LIST_DATA", null)

    @Test
    fun categoryTabWalksTheTreeIntoCategoryGoods() {
        val sort = categoryTab()
        val left = sort.findViewById<RecyclerView>(R.id.fenlei_frist_recycle)
        val right = sort.findViewById<RecyclerView>(R.id.fenlei_second_recycle)
        assertEquals(listOf("精细化学", "分析色谱", "生物试剂"), texts(left, R.id.tvName))
        assertEquals(listOf("精细中间体", "有机试剂", "无机试剂"), texts(right, R.id.tv_classic_name))
        // Tapping the second top-level row replaces the second-level list with the children of
        // that branch.
        row(left, 1).performClick(); settle()
        assertEquals(listOf("色谱柱", "色谱溶剂", "标准品"), texts(right, R.id.tv_classic_name))
        // Tapping ll_click_second expands that row's nested product_recycle. The first nested
        // entry is the quanbu string, and the third-level names follow it.
        row(right, 0).findViewById<View>(R.id.ll_click_second).performClick(); settle()
        val third = row(right, 0).findViewById<RecyclerView>(R.id.product_recycle)
        assertEquals(listOf(sort.context.getString(R.string.quanbu), "液相色谱柱", "气相色谱柱"), texts(third, R.id.tv_shop_name))
        row(third, 1).performClick()
        val goods = follow(CategoryGoodActivity::class.java).window.decorView
        assertEquals("液相色谱柱", goods.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("乙腈(HPLC级)"), names(goods))

        // Each header action is checked in turn, and every click is matched by one started() read.
        click(sort, R.id.click_search_good)
        assertEquals(SearchActivity::class.java.name, started().component!!.className)
        click(sort, R.id.click_phone)
        // The phone action first shows a confirm dialog with the number. The dial intent starts
        // only when tv_confirm is clicked.
        assertEquals("400-800-8888", latestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        click(latestDialog().window!!.decorView, R.id.tv_confirm)
        assertEquals("tel:400-800-8888", started().dataString)
        click(sort, R.id.click_service)
        assertEquals(MQConversationActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun allEntriesOpenTheWholeLevelAndEmptyCidListsEverything() {
        val sort = categoryTab()
        val right = sort.findViewById<RecyclerView>(R.id.fenlei_second_recycle)
        row(sort.findViewById(R.id.fenlei_frist_recycle), 2).performClick(); settle()
        // With the third top-level row chosen, the right-hand quanbu action passes that row's cid,
        // which is 3.
        click(sort, R.id.click_right_quanbu)
        assertEquals("3", started().getStringExtra("cid"))
        row(right, 1).findViewById<View>(R.id.ll_click_second).performClick(); settle()
        // Position 0 of the nested list is the quanbu entry. It opens the goods list with cid 124
        // and the quanbu string as its title.
        row(row(right, 1).findViewById(R.id.product_recycle), 0).performClick()
        started().let { assertEquals("124", it.getStringExtra("cid")); assertEquals(sort.context.getString(R.string.quanbu), it.getStringExtra("title")) }
        // a second tap folds the row up again
        row(right, 1).findViewById<View>(R.id.ll_click_second).performClick(); settle()
        // After the second tap, the nested adapter holds 0 items rather than being removed.
        assertEquals(0, row(right, 1).findViewById<RecyclerView>(R.id.product_recycle).adapter!!.itemCount)

        // The left-hand quanbu action lists the whole catalogue in pages of 10: the count goes 10,
        // then 20, then 24 after the last four arrive. A further pull-up adds nothing.
        click(sort, R.id.click_left_quanbu)
        val all = follow(CategoryGoodActivity::class.java).window.decorView
        assertEquals(10, names(all).size)
        loadMore(all)
        assertEquals(20, names(all).size)
        loadMore(all)
        // toSet shows that the 24 names are distinct, so no page was appended twice.
        assertEquals(24, names(all).toSet().size)
        loadMore(all)
        assertEquals(24, names(all).size)
    }

    @Test
    fun categoryGoodsSortPageRefreshAndOpenDetail() {
        val intent = Intent(app, CategoryGoodActivity::class.java).putExtra("cid", "1").putExtra("title", "精细化学")
        // The title comes straight from the title extra.
        val root = start(CategoryGoodActivity::class.java, intent).get().window.decorView
        assertEquals("精细化学", root.findViewById<TextView>(R.id.tv_title).text.toString())
        // newest first by default
        assertEquals(listOf("毛细管气相色谱柱", "C18液相色谱柱", "L-赖氨酸"), names(root).take(3))
        assertEquals(10, names(root).size)
        TestHost.offline { loadMore(root) } // a failed page is asked for again
        // The retried second page holds the last 4 goods, giving 14 in total.
        loadMore(root)
        assertEquals("无水乙醇", names(root).last())
        assertEquals(14, names(root).size)
        // Changing the sort reloads from page 1, so the count drops back to 10. A second tap on
        // the same control gives a different order.
        click(root, R.id.click_good_rexiao)
        assertEquals(listOf("乙酸乙酯", "硫酸铜"), names(root).take(2))
        assertEquals(10, names(root).size)
        click(root, R.id.click_good_rexiao)
        assertEquals(listOf("正丁醇", "氯化钠"), names(root).take(2))
        click(root, R.id.click_good_tuijian)
        assertEquals(listOf("无水乙醇", "苯胺", "C18液相色谱柱", "对硝基苯胺", "乙酸丁酯"), names(root).take(5))
        click(root, R.id.click_good_quanbu)
        assertEquals(listOf("无水乙醇", "甲醇"), names(root).take(2))
        // After page 2 has loaded, a refresh drops the list back to the first 10 rows.
        loadMore(root)
        refresh(root)
        assertEquals(10, names(root).size)
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("67-56-1", row(list, 1).findViewById<TextView>(R.id.tv_cas).text.toString())
        // Tapping a row opens the detail with that goods' id as the item_id string, here 2 for the
        // second row.
        row(list, 1).performClick()
        started().let {
            assertEquals(GoodDetailActivity::class.java.name, it.component!!.className)
            assertEquals("2", it.getStringExtra("item_id"))
        }
    }

    @Test
    fun searchOpensResultsAndKeepsTheTerm() {
        val search = start(SearchActivity::class.java)
        val root = search.get().window.decorView
        // lin_cache stays hidden while no history is stored.
        assertEquals(View.GONE, root.findViewById<View>(R.id.lin_cache).visibility)
        root.findViewById<EditText>(R.id.et_text).setText("acid")
        click(root, R.id.tv_search)
        val results = follow(GoodSearchActivity::class.java).window.decorView
        assertEquals(listOf("盐酸", "甲酸(LC-MS级)", "L-谷氨酸"), names(results))
        // Pausing and resuming SearchActivity after the results have opened shows the history that
        // the search saved.
        search.pause().resume(); settle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.lin_cache).visibility)
        // History is stored as a JSON array of objects, each with a text field.
        assertEquals("[{\"text\":\"acid\"}]", searchHistory())
    }

    @Test
    fun searchRefusesAnEmptyFieldAndItsHistorySearchesAndClears() {
        val search = start(SearchActivity::class.java)
        val root = search.get().window.decorView
        val field = root.findViewById<EditText>(R.id.et_text)
        // An empty field is refused both from tv_search and from Enter. That gives two toasts and
        // no launch.
        click(root, R.id.tv_search)
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals(app.getString(R.string.qingshurusousuoneirong), ShadowToast.getTextOfLatestToast())
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(shadowOf(app).nextStartedActivity)

        // Each Enter starts a search with the term as the keywords extra, including the repeated
        // term.
        for (term in listOf("64-17-5", "Ethanol", "64-17-5")) {
            field.setText(term)
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            assertEquals(term, started().getStringExtra("keywords"))
        }
        search.pause().resume(); settle()
        val tags = root.findViewById<android.view.ViewGroup>(R.id.flowLayout_activity)
        // The repeated term is stored once, so only two tags appear.
        assertEquals(listOf("64-17-5", "Ethanol"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        tags.getChildAt(1).performClick()
        assertEquals("Ethanol", started().getStringExtra("keywords"))
        // The regex pulls each text value out of the stored JSON. After the tag search, the stored
        // order still matches the tags.
        assertEquals(listOf("64-17-5", "Ethanol"), Regex("\"text\":\"([^\"]*)\"").findAll(searchHistory()!!).map { it.groupValues[1] }.toList())
        search.pause().resume(); settle() // a search made after the history was shown keeps it newest-first
        field.setText("acid")
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        started()
        search.pause().resume(); settle()
        // After the new search, acid leads, followed by Ethanol and then 64-17-5.
        assertEquals(listOf("acid", "Ethanol", "64-17-5"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })

        // Clearing goes through a confirm dialog. Afterwards the stored value is an empty JSON
        // array rather than null, and lin_cache hides.
        click(root, R.id.im_delete)
        click(latestDialog().window!!.decorView, R.id.tv_confirm)
        assertEquals(View.GONE, root.findViewById<View>(R.id.lin_cache).visibility)
        assertEquals("[]", searchHistory())
    }

    @Test
    fun searchResultsMatchNameEnglishOrCasPageAndShowEmpty() {
        // The opening keywords match by CAS number. Later terms match an English name and part of
        // a Chinese name.
        val intent = Intent(app, GoodSearchActivity::class.java).putExtra("keywords", "64-17-5")
        val root = start(GoodSearchActivity::class.java, intent).get().window.decorView
        assertEquals(listOf("无水乙醇"), names(root))
        val field = root.findViewById<EditText>(R.id.et_text)
        field.setText("aniline")
        click(root, R.id.tv_search)
        assertEquals(listOf("苯胺", "对硝基苯胺"), names(root))
        field.setText("谷氨酸")
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); settle()
        assertEquals(listOf("L-谷氨酸"), names(root))
        // A term with no match shows layout_empty and hides the list. An empty term then lists all
        // 24 goods over three pages.
        field.setText("no such thing")
        click(root, R.id.tv_search)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_empty).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.recycler_view).visibility)
        field.setText("")
        click(root, R.id.tv_search)
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_empty).visibility)
        TestHost.offline { loadMore(root) } // a failed page is asked for again
        loadMore(root)
        loadMore(root)
        assertEquals(24, names(root).toSet().size)
        // The first row of the full list carries item_id 1.
        row(root.findViewById(R.id.recycler_view), 0).performClick()
        started().let {
            assertEquals(GoodDetailActivity::class.java.name, it.component!!.className)
            assertEquals("1", it.getStringExtra("item_id"))
        }
    }
}
