/*
 * Shows a paged list of event products with pull-to-refresh and load-more, and opens a product's
 * detail screen when a row is tapped. getData asks the presenter for page p, and the answer comes
 * back through onGetHuoDongDataSuccess or onError. p and dataArr hold the paging state between
 * those calls, and onResume is what loads the first page.
 */
package com.dorromex.tihondanchem.ui.index.huodongchanpin

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.fuoshi.ui.index.huodongchanpin.HuoDongChanPinPresenter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.index.EventProductAdapter
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_huodongchanpin.*

class HuoDongChanPinActivity : BaseActivity<HuoDongChanPinContract.Presenter>(), HuoDongChanPinContract.View {
    override fun getContext(): Context {
        return mContext
    }

    override fun initLogic() {
        tv_title.text = resources.getString(R.string.huodongchanpin)
        image_back.setOnClickListener { finish() }

        adapter = EventProductAdapter()

        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter

        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            // The position indexes dataArr, the list handed to the adapter, so the tapped row's id
            // is sent to the detail screen as item_id.
            intent.putExtra("item_id", dataArr[position].id)
            startActivity(intent)
        }

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // p is raised before the request because the success handler uses it to place the
                // page, and onError may step it back.
                p += 1
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }
        })
    }


    // 1-based page number of the latest request; it must still match that request when the
    // response arrives.
    var p = 1
    private val dataArr = ArrayList<ItemListBean>()
    lateinit var adapter: EventProductAdapter
    override fun onGetHuoDongDataSuccess(bean: ChanPinListBean) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // Page p replaces what the list holds from page p on: page 1 starts over, a later page is
        // appended, and a reload of it on resume does not add it twice.
        dataArr.subList(minOf(dataArr.size, (p - 1) * bean.limit), dataArr.size).clear()
        // Example with limit 10: holding 20 rows with p = 3 clears nothing, and the new rows go to
        // indices 20 to 29. With p = 1, every row is cleared first.
        dataArr.addAll(bean.result)
        adapter.setNewData(dataArr)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getData() {
        mPresenter.getHuoDongData(p)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on each return, and reloads page p rather than page 1.
        getData()
    }

    override fun onError() {
        // When finishFailedLoad returns true, p goes back one so the next load-more asks for the
        // same page again.
        if (refresh_layout.finishFailedLoad()) p -= 1
    }

    override fun onEmpty() {

    }

    override fun getMPresenter(): HuoDongChanPinContract.Presenter {
        return HuoDongChanPinPresenter().apply { attachView(this@HuoDongChanPinActivity) }
    }

    override fun setListener() {

    }

    override fun processLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_huodongchanpin
    }

    override fun useImmersionBar(): Boolean {
        return true
    }


}
