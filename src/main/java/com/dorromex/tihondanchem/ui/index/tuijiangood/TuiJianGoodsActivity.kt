/*
 * Shows a two-column grid of recommended goods, loads it one page at a time through the presenter,
 * and opens a detail screen when an item is tapped. Pull-to-refresh sets p back to 1, load-more
 * moves p forward, and onResume asks again for the current p. Each page that comes back replaces
 * the list from that page's offset onward. A failed load steps p back when
 * refresh_layout.finishFailedLoad() returns true, so the next load-more asks for the same page
 * again.
 */
package com.dorromex.tihondanchem.ui.index.tuijiangood

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.index.GoodsMadeAdapter
import com.dorromex.tihondanchem.ui.index.chanlinlist.ChanPinListBean
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_huodongchanpin.*

class TuiJianGoodsActivity : BaseActivity<TuiJianGoodsContract.Presenter>(), TuiJianGoodsContract.View {
    override fun onError() {
        if (refresh_layout.finishFailedLoad()) p -= 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_huodongchanpin
    }

    // The 1-based page number last requested, shared by refresh, load-more, onResume and onError.
    var p = 1

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onEmpty() {

    }

    override fun onGetGoodsDataSuccess(bean: ChanPinListBean) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // Page p replaces what the list holds from page p on: page 1 starts over, a later page is
        // added after the rows already loaded, and a reload of it on resume does not add it twice.
        dataArr.subList(minOf(dataArr.size, (p - 1) * bean.limit), dataArr.size).clear()
        // With limit 10 and p = 3, the clear above drops rows 20 onward before this page is added.
        // If only 15 rows are held, minOf turns it into subList(15, 15), which drops nothing.
        dataArr.addAll(bean.result)
        adapter.setNewData(dataArr)
    }

    override fun setListener() {

    }

    override fun initLogic() {
        tv_title.setText(resources.getString(R.string.tuijianshangpin))
        image_back.setOnClickListener {
            finish()
        }
        adapter = GoodsMadeAdapter()
        recycler_view.layoutManager = GridLayoutManager(mContext, 2)
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        adapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(mContext, GoodDetailActivity::class.java)
            // Indexing dataArr by position works because the adapter was given dataArr itself
            // through setNewData.
            intent.putExtra("item_id", dataArr[position].id)
            startActivity(intent)
        }
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p += 1
                getData()

            }
        })
    }

    private val dataArr = ArrayList<ItemListBean>()
    override fun processLogic() {
    }


    // Assigned in initLogic; reading it before then throws.
    lateinit var adapter: GoodsMadeAdapter
    override fun onDestroy() {
        super.onDestroy()

    }

    private fun getData() {
        mPresenter.getGoodsData(p)
    }

    override fun onResume() {
        super.onResume()
        // This also runs when the screen first appears, which makes it the first load, using page
        // 1.
        getData()
    }

    override fun getMPresenter(): TuiJianGoodsContract.Presenter {
        var presenter = TuiJianGoodsPresenter()
        presenter.attachView(this)
        return presenter
    }

    override fun getContext(): Context {
        return mContext
    }

}
