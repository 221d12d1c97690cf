/*
 * Shows a paged three-column grid of products related to one item and opens GoodDetailActivity
 * with the id of a tapped product. processLogic reads the item id, wires refresh and load-more to
 * the page counter p, and builds the grid. loadData and both gestures call getData, which asks the
 * presenter for page p. getRelatedProductsSuccess resets or extends dataArr and toggles the empty
 * layout, while onError steps p back after a failed load.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.good.aboutProduct.AboutProductBean
import com.dorromex.tihondanchem.ui.good.aboutProduct.AboutProductPresenter
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.user_fragment_about_product.*

class AboutProductFragment : BaseLazyFragment<AboutProductContract.Presenter>(), AboutProductContract.View {
    override fun onEmpty() {

    }

    override fun onError() {
        // The ?. call yields null when refresh_layout is absent, and null is not true, so p only
        // drops when finishFailedLoad returns true. For example, load-more moved p from 2 to 3,
        // that load failed, and p returns to 2.
        if (refresh_layout?.finishFailedLoad() == true) p--
    }

    override fun getMPresenter(): AboutProductPresenter
        {
            return AboutProductPresenter().apply { attachView(this@AboutProductFragment) }
        }

    override fun getContext(): Context {
        return mContext;
    }

    /**
     * 除法运算
     *
     * @param v1
     * 被除数
     * @param v2
     * 除数
     * @param scale
     * 精确到小数点以后几位
     * @return 两个参数的商
     */
    fun divide(v1: Double?, v2: Double?, scale: Int): Double? {
        // A negative scale is rejected before any arithmetic; zero is allowed.
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero"
            )
        }
        // toString gives BigDecimal the double's decimal text, and a null v1 or v2 throws at !!.
        val b1 = BigDecimal(v1!!.toString())
        val b2 = BigDecimal(v2!!.toString())
        // For example, divide(10.0, 3.0, 2) gives 3.33 and divide(2.0, 3.0, 2) gives 0.67 under
        // HALF_UP; a zero v2 makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).toDouble()
    }

    lateinit var adapter: AboutProductAdapter

    var item_id: Int = 0
    // Page number, starting at 1: load-more raises it, refresh resets it and onError lowers it.
    private var p: Int = 1;


    private var dataArr = ArrayList<AboutProductBean.ResultBean>();

    override fun processLogic() {
        arguments?.let {
            item_id = arguments?.getInt("tab")!!;
        }
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // p rises before the request, so the presenter receives the next page.
                p++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }
        })

        adapter = AboutProductAdapter()
        recycler_view.layoutManager = GridLayoutManager(mContext, 3);
        // The decoration is added only when none exists, so a repeated processLogic does not stack
        // spacing; its span count of 3 matches the grid.
        if (recycler_view.itemDecorationCount == 0) {
            recycler_view.addItemDecoration(
                GridSpacingItemDecoration(
                    3, 52, false
                )
            )
        }

        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false

    }

    fun getData() {
        mPresenter.getRelatedProducts(item_id.toString(), p)
    }

    companion object {
        fun getInstance(tab: Int): AboutProductFragment {
            var fragment = AboutProductFragment();
            var bundle = Bundle();
            bundle.putInt("tab", tab);
            fragment.arguments = bundle;
            return fragment;
        }
    }

    override fun loadData(isRefresh: Boolean) {
        getData()
    }

    override fun getRelatedProductsSuccess(bean: AboutProductBean) {
        // Page 1 replaces the list and later pages append to it; for example, 10 results on page 1
        // plus 10 on page 2 leave 20 items.
        if (p == 1) dataArr.clear()
        refresh_layout.finishLoadMore()
        refresh_layout.finishRefresh()
        dataArr.addAll(bean.result)
        adapter.setNewData(dataArr)
        // The listener is set again on every response and reads dataArr at click time.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@AboutProductFragment.mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", dataArr[position].id)
            startActivity(intent)
        }
        if (dataArr.size == 0) {
            layout_empty.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        } else {
            layout_empty.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.user_fragment_about_product

    }
}
