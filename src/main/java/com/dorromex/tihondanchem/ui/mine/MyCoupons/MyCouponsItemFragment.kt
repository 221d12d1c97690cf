/*
 * Shows one tab's coupons as a paged list with pull-to-refresh and load-more, fetching pages
 * through MyCouponsItemPresenter and showing either the rows or an empty placeholder. The page
 * counter p is shared state: onResume and refresh reset it to 1, load-more adds one, and a failed
 * load takes it back. getList sends the "tab" argument and p, and the presenter answers through
 * onCouponsListSuccess or onError.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_my_coupons_item.*

import org.greenrobot.eventbus.EventBus

class MyCouponsItemFragment : BaseLazyFragment<MyCouponsItemContract.Presenter>(), MyCouponsItemContract.View {

    lateinit var adapter: MyCouponsItemAdapter

    /**
     * Page number sent with each request; a success while it is 1 clears the rows already shown.
     */
    private var p = 1
    /**
     * Rows from every page loaded so far.
     */
    private val data = ArrayList<MyCouponsItemBean.ResultBean>()

    companion object {
        // getList later sends this tab as the coupon type.
        fun getInstance(tab: Int): MyCouponsItemFragment {
            val mFragment = MyCouponsItemFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            mFragment.arguments = bundle
            return mFragment
        }
    }


    override fun getLayoutRes() = R.layout.fragment_my_coupons_item

    override fun useImmersionBar() = true

    override fun processLogic() {
        iv_empty_img.setImageResource(R.mipmap.icon_wuyouhuquan)
        tv_empty_text.text = resources.getString(R.string.meiyouyouhuiquan)
        adapter = MyCouponsItemAdapter()
        // The list itself never scrolls vertically.
        my_coupons_item_recycler_view.layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        my_coupons_item_recycler_view.adapter = adapter
        my_coupons_item_recycler_view.clearFocus()
        my_coupons_item_recycler_view.isFocusable = false
        // Tapping click_lijishiyong closes every activity and posts SetTabbarToHome with 100
        // through EventBus.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.click_lijishiyong) {
                App.instance().finishAllActivity()
                val event = EventJ(EventCode.SetTabbarToHome, 100)
                EventBus.getDefault().post(event)
            }
        }

        my_coupons_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p += 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getList()
            }
        })

    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Each resume reloads from page 1.
     */
    override fun onResume() {
        super.onResume()
        p = 1
        getList()
    }

    override fun onCouponsListSuccess(bean: MyCouponsItemBean) {
        if (p == 1) {
            data.clear()
            my_coupons_refresh_layout?.finishRefresh()
        }
        // A page with fewer than 10 rows counts as the last; e.g. 7 rows on page 2 stops further
        // load-more.
        if (bean.result.size < 10) {
            my_coupons_refresh_layout.finishLoadMoreWithNoMoreData()
        }
        data.addAll(bean.result)
        // The adapter gets the same list each time, holding all pages so far.
        adapter.setNewData(data)
        my_coupons_refresh_layout.finishLoadMore()
       if (data.size > 0) {
           my_coupons_item_recycler_view.visibility = View.VISIBLE
           layout_empty.visibility = View.GONE
       }else{
           my_coupons_item_recycler_view.visibility = View.GONE
           layout_empty.visibility = View.VISIBLE
       }
    }

    override fun onEmpty() {

    }

    override fun onError() {
        // p drops only when finishFailedLoad returns true, so the next load-more asks for the same
        // page again; e.g. page 3 fails, p goes back to 2, and the next load-more requests 3.
        if (my_coupons_refresh_layout?.finishFailedLoad() == true) p -= 1
    }

    /**
     * Each call builds a new presenter and attaches this view; getList calls it for every request.
     */
    override fun getMPresenter(): MyCouponsItemContract.Presenter {
        return MyCouponsItemPresenter().apply {
            attachView(this@MyCouponsItemFragment)
        }

    }

    fun getList() {
        // If arguments is null, the type sent is the string "null".
        getMPresenter().getCouponsData(arguments?.getInt("tab").toString(), p)
    }

    override fun loadData(isNetWork: Boolean) {

    }

}
