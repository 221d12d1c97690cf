/*
 * Shows a paged list of comments for one item, with pull-to-refresh and load-more. The item id
 * comes from the tab argument set by getInstance. processLogic wires up the refresh layout and the
 * list, and loadData then calls getList to ask a presenter for page p. The presenter answers with
 * onGetDataSuccess, which replaces the list on page 1 and appends to it otherwise, or with
 * onError, which may step p back. p and dataList are the state shared across these calls.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.evaluate.CommentBean
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.math.BigDecimal
import java.math.RoundingMode

class EvaluateFragment : BaseLazyFragment<EvaluateContract.Presenter>(), EvaluateContract.View {
    override fun getMPresenter(): EvaluateContract.Presenter {
        return EvaluatePresenter().apply { attachView(this@EvaluateFragment) }
    }

    /**
     * Page 1 clears the list and ends the refresh animation. Any page with fewer than 10 results
     * is treated as the last one; for example, 7 results turn off further load-more.
     */
    override fun onGetDataSuccess(bean: EvaluateBean) {
        requireView().findViewById<TextView>(R.id.tv_count).text="（${bean.count}）"
        if (p == 1) {
            dataList.clear()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        }
        if (bean.result.size < 10) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
        }
        dataList.addAll(bean.result)
        adapter.setNewData(dataList)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()

        // If the merged list is empty, the recycler is hidden and layout_empty is shown instead.
        if (dataList.size>0){
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility=View.VISIBLE
            requireView().findViewById<View>(R.id.layout_empty).visibility=View.GONE
        }else{
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility=View.GONE
            requireView().findViewById<View>(R.id.layout_empty).visibility=View.VISIBLE
        }
    }

    companion object {
        fun getInstance(tab: Int): EvaluateFragment {
            val fragment = EvaluateFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter:EvaluateAdapter
    var item_id = 0
    /**
     * Page number, starting at 1. onLoadMore raises it before each request, onRefresh resets it to
     * 1, and onError may step it back.
     */
    private var p = 1
    private var dataList = ArrayList<CommentBean>()
    var type="1"
    override fun processLogic() {
        if (arguments?.getInt("tab") != null)
            item_id = arguments?.getInt("tab")!!
        //下拉刷新监听
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getList()
            }


        })

        adapter = EvaluateAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).clearFocus()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).isFocusable = false
    }

    fun getList() {
        // getMPresenter builds a new presenter attached to this fragment on each call, so every
        // request goes through a fresh instance.
        getMPresenter().getData(item_id.toString(), p,type)
    }

    override fun loadData(isRefresh: Boolean) {
        getList()
    }

    override fun getContext(): Context = mContext

    /**
     * Divides using BigDecimals built from each number's string form and rounds half-up to scale
     * places, e.g. 2.0 / 3.0 at scale 2 gives 0.67. A negative scale throws
     * IllegalArgumentException, a null argument throws at !!, and a zero divisor makes BigDecimal
     * throw ArithmeticException.
     */
    fun divide(dividend: Double?, divisor: Double?, scale: Int): Double? {
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero"
            )
        }
        val b1 = BigDecimal(dividend!!.toString())
        val b2 = BigDecimal(divisor!!.toString())
        return b1.divide(b2, scale, RoundingMode.HALF_UP).toDouble()
    }

    override fun getLayoutRes(): Int {
        return R.layout.user_fragment_evaluate
    }

    override fun onEmpty() {
    }

    override fun onError() {
        // When finishFailedLoad returns true, p is stepped back by one, so the next load-more
        // requests the same page again.
        if (view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishFailedLoad() == true) p--
    }

}
