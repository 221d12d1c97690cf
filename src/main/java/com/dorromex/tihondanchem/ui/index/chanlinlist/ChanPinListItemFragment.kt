/*
 * Shows one product category: a 4-column grid of subcategories that folds to show_num entries plus
 * a toggle entry, above a 2-column product list that pages and sorts. getData sends page p, cid,
 * order_type and rec_id to the presenter, which answers through onGetGoodsDataSuccess or onError.
 * p and order_type are shared by all handlers. Refresh and every sort tab reset p to 1 so the list
 * is replaced, load-more raises p so results are appended, and a failed load can step p back.
 * Categories and ids come from the arguments written by getInstance.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.index.CustomMadeAdapter
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ErSortActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_home_chanpin_list_item.*

import org.jetbrains.anko.textColor

class ChanPinListItemFragment : BaseLazyFragment<ChanPinListItemContract.Presenter>(), ChanPinListItemContract.View {

    /**
     * Attaching the view here lets the presenter's mView callbacks reach this fragment.
     */
    override fun getMPresenter(): ChanPinListItemContract.Presenter = ChanPinListItemPresenter().apply { attachView(this@ChanPinListItemFragment) }
    override fun getLayoutRes(): Int {
        return R.layout.fragment_home_chanpin_list_item
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * Sends the request for the first page, then sets up both grids, the refresh and load-more
     * handlers and the four sort tabs.
     */
    override fun processLogic() {
        getData()
        fristAdapter = ChanPinListFristAdapter()
        home_chanpin_list_item_frist_recycler_view.layoutManager = GridLayoutManager(mContext, 4)
        home_chanpin_list_item_frist_recycler_view.adapter = fristAdapter
        home_chanpin_list_item_frist_recycler_view.clearFocus()
        home_chanpin_list_item_frist_recycler_view.isFocusable = false

        // With 10 categories, the collapsed grid has 8 entries and index 7 (show_num) is the
        // expand entry. The expanded grid has 11 entries and index 10 (secondArr.size) is the
        // collapse entry. Each toggle rebuilds the list through setViewData.
        fristAdapter.setOnItemClickListener { adapter, view, position ->
            if (isOpen == false && position == show_num) {
                isOpen = !isOpen
                fristAdapter.setNewData(setViewData())
            } else if (position == secondArr.size) {
                isOpen = !isOpen
                fristAdapter.setNewData(setViewData())
            } else {
                // Any real category opens ErSortActivity. The extra named rec_id carries this
                // fragment's cid, and pid carries the tapped category's id.
                var intent = Intent(mContext, ErSortActivity::class.java)
                intent.putExtra("title", secondArr.get(position).name)
                intent.putExtra("rec_id", cid)
                intent.putExtra("pid", secondArr.get(position).id)
                startActivity(intent)
            }
        }
        // The first fill uses isOpen = false, so the grid starts collapsed.
        fristAdapter.setNewData(setViewData())
        jingxihuaAdapter = CustomMadeAdapter()
        home_chanpin_list_item_second_recycler_view.layoutManager = GridLayoutManager(mContext, 2)
        home_chanpin_list_item_second_recycler_view.adapter = jingxihuaAdapter
        home_chanpin_list_item_second_recycler_view.clearFocus()
        home_chanpin_list_item_second_recycler_view.isFocusable = false

        // Load-more asks for the next page, which is appended in onGetGoodsDataSuccess. Refresh
        // goes back to page 1, which replaces the list.
        home_chanpin_list_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }
        })
        // Each tab colours itself blue and the other three grey, sets order_type, resets p to 1
        // and reloads. The three tabs other than rexiao also reset its arrow to the default image.
        click_good_xinpin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click_good_xinpin.textColor = Color.parseColor("#1571FA")
                click_good_rexiao_tv.textColor = Color.parseColor("#999999")
                click_good_tuijian.textColor = Color.parseColor("#999999")
                click_good_renqi.textColor = Color.parseColor("#999999")
                order_type = "4"
                p = 1
                getData()
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_default)
            }
        })
        click_good_rexiao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click_good_xinpin.textColor = Color.parseColor("#999999")
                click_good_rexiao_tv.textColor = Color.parseColor("#1571FA")
                click_good_tuijian.textColor = Color.parseColor("#999999")
                click_good_renqi.textColor = Color.parseColor("#999999")
                // Repeated taps switch between "2" (down arrow) and "3" (up arrow). Coming from
                // any other order always starts at "2".
                if (order_type.equals("2")) {
                    order_type = "3"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_top)
                } else if (order_type.equals("3")) {
                    order_type = "2"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
                } else {
                    order_type = "2"
                    click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
                }
                p = 1
                getData()
            }
        })
        click_good_tuijian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click_good_xinpin.textColor = Color.parseColor("#999999")
                click_good_rexiao_tv.textColor = Color.parseColor("#999999")
                click_good_tuijian.textColor = Color.parseColor("#1571FA")
                click_good_renqi.textColor = Color.parseColor("#999999")
                order_type = "1"
                p = 1
                getData()
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_default)
            }
        })
        click_good_renqi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click_good_xinpin.textColor = Color.parseColor("#999999")
                click_good_rexiao_tv.textColor = Color.parseColor("#999999")
                click_good_tuijian.textColor = Color.parseColor("#999999")
                click_good_renqi.textColor = Color.parseColor("#1571FA")
                order_type = "5"
                p = 1
                getData()
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_default)
            }
        })
    }

    override fun onError() {
        // When finishFailedLoad returns true, p is stepped back so that a page whose load failed
        // is asked for again on the next load-more.
        if (home_chanpin_list_refresh_layout?.finishFailedLoad() == true) p--
    }

    /**
     * Whether the category grid shows every entry; only the two toggle entries flip it.
     */
    var isOpen = false
    override fun onEmpty() {

    }

    override fun loadData(refresh: Boolean) {


    }


    /**
     * Products from every page loaded since the last page-1 response, in load order. Item clicks
     * index into it.
     */
    private val dataArr = ArrayList<ItemListBean>()
    lateinit var fristAdapter: ChanPinListFristAdapter
    lateinit var jingxihuaAdapter: CustomMadeAdapter

    // Read from the arguments (getInstance), so a fragment the system recreates keeps its categories.
    @Suppress("UNCHECKED_CAST")
    private val secondArr get() = arguments?.getSerializable("second") as? ArrayList<ChanPinTopSecondBean> ?: arrayListOf()
    /**
     * Sort code sent as order_type. The default "4" is the same value the xinpin tab sets.
     */
    var order_type = "4"
    /**
     * Number of categories shown while collapsed, which is also the index of the expand entry.
     */
    var show_num = 7

    // Collapsed: first show_num entries plus an "expand" entry; expanded: all entries plus a "collapse" entry
    fun setViewData(): ArrayList<ChanPinTopSecondBean> {
        val array = ArrayList<ChanPinTopSecondBean>()
        // With show_num or fewer categories, the list is returned as is with no toggle entry, so
        // isOpen has no effect.
        if (secondArr.size > show_num) {
            if (isOpen) {
                array.addAll(secondArr)
                val bean = ChanPinTopSecondBean()
                // Placeholder entries carry no category data; isopen "1" marks the collapse entry
                // and "2" marks the expand entry.
                bean.isopen = "1"
                array.add(bean)
                return array
            } else {
                for (i in 0..show_num - 1) {
                    array.add(secondArr.get(i))
                }
                val bean = ChanPinTopSecondBean()
                bean.isopen = "2"
                array.add(bean)
                return array
            }
        } else {
            return secondArr
        }
    }

    /**
     * Page number sent to the server, starting at 1.
     */
    private var p = 1
    /**
     * cid and rec_id are empty strings when getInstance did not store them.
     */
    private val cid get() = arguments?.getString("cid") ?: ""
    private val rec_id get() = arguments?.getString("rec_id") ?: ""
    private fun getData() {
        mPresenter.getGoodsData(p, cid, order_type, rec_id)
    }

    companion object {
        fun getInstance(tab: Int, rec_id: String, cid: String, secondList: ArrayList<ChanPinTopSecondBean>): ChanPinListItemFragment {
            val fragment = ChanPinListItemFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            // The puts below go into the same Bundle object that has just been attached.
            fragment.arguments = bundle
            // cid and rec_id are set only with a non-empty secondList. Otherwise requests send
            // empty strings and the grid stays empty.
            if (secondList.size > 0) {
                bundle.putSerializable("second", secondList)
                bundle.putString("cid", cid)
                bundle.putString("rec_id", rec_id)
            }
            return fragment
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onGetGoodsDataSuccess(bean: ChanPinListBean) {
        // A page-1 response (refresh, tab change or first load) replaces the list; any later page
        // is appended.
        if (p == 1) {
            dataArr.clear()
        }
        dataArr.addAll(bean.result)
        // The adapter gets the same dataArr list each time, already holding all loaded pages. Both
        // finish calls run, whichever one started the load.
        jingxihuaAdapter.setNewData(dataArr)
        home_chanpin_list_refresh_layout.finishRefresh()
        home_chanpin_list_refresh_layout.finishLoadMore()
        // Set again on every success. It reads dataArr when tapped, so positions match the list
        // currently shown.
        jingxihuaAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", dataArr[position].id)
            startActivity(intent)

        }
    }
}
