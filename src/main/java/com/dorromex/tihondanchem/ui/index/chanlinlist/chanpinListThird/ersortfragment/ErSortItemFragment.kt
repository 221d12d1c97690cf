/*
 * Shows a paged two-column grid of goods for one category, with four sort buttons, pull-to-refresh
 * and load-more. processLogic reads the "tab" argument as the category id, wires every listener,
 * then makes the first request. Each request goes through the presenter with cid_2, order_type and
 * page p, and comes back through onIndexGetItemsSuccess or onError. The page number p is shared by
 * all paths: refresh and sort clicks reset it to 1, load-more raises it, and a failed load may
 * lower it again.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.user_fragment_er_sort.*

import org.jetbrains.anko.textColor

// 二级分类
class ErSortItemFragment : BaseLazyFragment<ErSortItemContract.Presenter>(), ErSortItemContract.View {
    private var mNowTab = 0;

    lateinit var goodItemAdapter: GoodItemAdapter;
    var goodItemBeanlist: ArrayList<GoodItemBean> = arrayListOf()

    /**
     * The starting value "4" matches the button that processLogic highlights as xinpin; the other
     * buttons set "1", "5", or toggle between "2" and "3".
     */
    var order_type = "4"
    /**
     * The page number starts at 1, and 1 means the list is replaced rather than appended.
     */
    private var p = 1
    var cid_2 = "" // 二级id

    /**
     * Page 1 clears the old items before adding. For example, a refresh that returns 7 items
     * clears the list, adds 7 and marks the end of the data; a later page of 10 items is appended,
     * and load-more stays enabled.
     */
    override fun onIndexGetItemsSuccess(list: GoodItemBeanList) {
        if (p == 1) {
            goodItemBeanlist.clear()
            refresh_layout.finishRefresh()
        }
        // A page holding fewer than 10 items is taken as the last page.
        if (list.result.size < 10){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        goodItemBeanlist.addAll(list.result)
        goodItemAdapter.setNewData(goodItemBeanlist)
        refresh_layout.finishLoadMore()
        // The grid and the empty layout are swapped by the total item count, not by the size of
        // this page.
        if (goodItemBeanlist.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    override fun getMPresenter(): ErSortItemContract.Presenter {
        return ErSortItemPresenter().apply { attachView(this@ErSortItemFragment) }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun loadData(isLoaded: Boolean) {

    }

    override fun processLogic() {
        // The !! throws unless the fragment was created through getInstance or otherwise given
        // arguments.
        val bundle = this.arguments!!
        mNowTab = bundle.getInt("tab");
        // The tab number is sent as the category id, unchanged.
        cid_2 = mNowTab.toString()
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // p is raised before the request, and onError may lower it again if the load
                // fails.
                p += 1
                getData()
            }
        })
        goodItemAdapter = GoodItemAdapter()
        recycler_view.layoutManager = GridLayoutManager(mContext, 2)
        recycler_view.addItemDecoration(GridSpacingItemDecoration(2, 25, true))
        recycler_view.adapter = goodItemAdapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
        goodItemAdapter.setNewData(goodItemBeanlist)
        // The position indexes goodItemBeanlist, the same list that was handed to the adapter.
        goodItemAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = goodItemBeanlist[position]
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", bean.id)
            startActivity(intent)
        }
        click_good_xinpin.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#1571FA")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_renqi.textColor = Color.parseColor("#999999")
            order_type = "4"
            p = 1
            getData()
        }
        click_good_rexiao.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#1571FA")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_renqi.textColor = Color.parseColor("#999999")
            // Repeated clicks toggle between "2" with the down icon and "3" with the up icon;
            // coming from any other order, the first click sets "2".
            when (order_type) {
                "2" -> {
                    order_type = "3"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_top)
                }
                "3" -> {
                    order_type = "2"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
                }
                else -> {
                    order_type = "2"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
                }
            }
            p = 1
            getData()
        }
        click_good_tuijian.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#1571FA")
            click_good_renqi.textColor = Color.parseColor("#999999")
            order_type = "1"
            p = 1
            getData()
        }
        click_good_renqi.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_renqi.textColor = Color.parseColor("#1571FA")
            order_type = "5"
            p = 1
            getData()
        }

        getData()
    }

    override fun onEmpty() {

    }

    override fun onError() {
        // The page is stepped back only when finishFailedLoad returns true; if the layout is null,
        // the ?. call gives null and p stays unchanged.
        if (refresh_layout?.finishFailedLoad() == true) p -= 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.user_fragment_er_sort
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    fun getData() {
        // Keywords are always sent empty here.
        mPresenter.indexGetItems(cid_2, order_type, "", p)
    }


    companion object {
        /**
         * Puts the tab number into the arguments that processLogic later requires.
         */
        fun getInstance(tab: Int): ErSortItemFragment {
            val fragment = ErSortItemFragment();
            val bundle = Bundle();
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment;
        }
    }

}
