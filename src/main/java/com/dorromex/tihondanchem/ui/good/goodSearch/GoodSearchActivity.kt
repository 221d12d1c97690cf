/*
 * Shows product search results in a two-column grid, with pull-to-refresh and load-more paging.
 * Every search, refresh or page load goes through getData, which sends the trimmed field text and
 * the page counter p to the presenter. Results arrive in onIndexGetItemsSuccess, which replaces
 * the list on page 1 and appends on later pages. Tapping an item opens the detail screen with that
 * item's id.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.SoftKeyboardUtils
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_good_search.*

class GoodSearchActivity: BaseActivity<GoodSearchContract.Presenter>(),GoodSearchContract.View {

    private lateinit var adapter: GoodItemAdapter
    // Backing list for the adapter; it accumulates every loaded page until a page-1 result clears
    // it.
    private val data = ArrayList<GoodItemBean>()
    // Current page, starting at 1; a refresh or new search resets it, and load-more increments it
    // before the request.
    var p = 1
    var keywords = ""

    override fun onIndexGetItemsSuccess(bean: GoodItemBeanList) {
        if (p == 1) {
            data.clear()

            if (refresh_layout != null) {
                refresh_layout.finishRefresh()
            }
        }
        // A page of fewer than 10 items is treated as the last one; for example, 7 results on page
        // 3 stops further loading. A null result throws here.
        if (bean.result.size < 10) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        }


        data.addAll(bean.result)
        // The same list instance is passed on each call, so the adapter shows all pages loaded so
        // far.
        adapter.setNewData(data)
        refresh_layout.finishLoadMore()
        // Visibility depends on the whole accumulated list, so an empty later page still leaves
        // the earlier results on screen.
        if (data.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getMPresenter(): GoodSearchContract.Presenter {
        return GoodSearchPresenter().apply {
            attachView(this@GoodSearchActivity)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_good_search
    }

    override fun initLogic() {
        tv_title.text = mContext.resources.getString(R.string.sousuoxiangqing)


        image_back.setOnClickListener { finish() }

        // 刷新/加载更多
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }

        })

        adapter = GoodItemAdapter().apply {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // The tapped position indexes into data, which is the list the adapter was
                    // given.
                    this@GoodSearchActivity.data[position].let {
                        startActivity(Intent(this@GoodSearchActivity.mContext, GoodDetailActivity::class.java).apply {
                            putExtra("item_id", it.id)
                        })
                    }
                }
            }
        }

        recycler_view.run {
            layoutManager = GridLayoutManager(mContext, 2)
            // Adds the spacing only when no decoration is present yet, so it is never added twice.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(2, 25, true))
            }
            adapter = this@GoodSearchActivity.adapter
        }

        recycler_view.clearFocus()
        recycler_view.isFocusable = false
    }

    override fun setListener() {
        et_text.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key release starts a search, so one Enter press sends one request;
                // returning false lets the field still handle the key.
                if (event.action == KeyEvent.ACTION_UP) { //回车键
                    SoftKeyboardUtils.closeInoutDecorView(this)

                    p = 1
                    getData()
                }
            }
            false
        }

        tv_search.setOnClickListener {
            p = 1
            getData()
        }
    }

    override fun processLogic() {
        intent.run {
            if (hasExtra("keywords")) {
                // The extra only pre-fills the text field; getData reads the field, so the first
                // request searches for this text.
                keywords = getStringExtra("keywords").toString()
                et_text.setText(keywords)
            }
        }

        getData()
    }

    override fun onEmpty() {

    }

    override fun onError() {
        // When finishFailedLoad returns true, p is stepped back so the next load-more retries the
        // failed page; for example, a failed load of page 3 leaves p at 2.
        if (refresh_layout.finishFailedLoad()) p--
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    fun getData() {
        // cid and order_type are always sent as empty strings, and the search text is trimmed of
        // surrounding spaces.
        mPresenter.indexGetItems("", "", et_text.text.toString().trim(), p)
    }
}
