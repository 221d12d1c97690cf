/*
 * Shows a paged list of goods for one category, taking the category id and the title from the
 * launching intent's "cid" and "title" extras. Every load goes through getData, which passes the
 * category id, the current order_type and the page p to the presenter. The presenter answers with
 * onIndexGetItemsSuccess or onIndexGetItemsError. The fields p and order_type are shared state:
 * pull-to-refresh and each sort tab reset p to 1, load-more increments it, and the success
 * callback clears the list only when p is 1. The first load starts in processLogic with the
 * progress dialog shown.
 */
package com.dorromex.tihondanchem.ui.sort.category

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.CategoryGoodItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_good_category.*

import org.jetbrains.anko.textColor

class CategoryGoodActivity : BaseActivity<CategoryGoodContract.Presenter>(), CategoryGoodContract.View {

    override fun onIndexGetItemsSuccess(bean: GoodItemBeanList) {
        // Page 1 means a fresh query from a refresh or a tab change, so the earlier rows are
        // dropped before the new ones are appended.
        if (p==1){
            data.clear()
            if (this.refresh_layout != null) {
                this.refresh_layout.finishRefresh()
            }
        }

        // Fewer than 10 rows is treated as the last page. For example, 7 rows on page 3 stops
        // further load-more, while exactly 10 rows leaves load-more enabled even if the next page
        // comes back empty.
        if (bean.result.size<10){
            this.refresh_layout.finishLoadMoreWithNoMoreData()
        }
        data.addAll(bean.result)
        // The adapter receives the same list that the click handler indexes into, so
        // data[position] matches the tapped row.
        adapter.setNewData(data)

        //完成加载更多
        this.refresh_layout.finishLoadMore()

        // The choice between the list and the empty layout depends on all accumulated rows, not
        // just this page.
        if (data.size > 0) {
            this.recycler_view.visibility = View.VISIBLE
            this.layout_empty.visibility = View.GONE
        } else {
            this.recycler_view.visibility = View.GONE
            this.layout_empty.visibility = View.VISIBLE
        }

        hideDialog()
    }

    override fun onIndexGetItemsError() {
        hideDialog()
        // When finishFailedLoad returns true, p steps back by one, so the increment in the next
        // load-more requests the failed page again.
        if (this.refresh_layout.finishFailedLoad()) p -= 1
    }

    /**
     * 商品数据
     */
    private val data = ArrayList<GoodItemBean>()
    /**
     * 商品adapter
     */
    private lateinit var adapter: CategoryGoodItemAdapter
    /**
     * Current page number, sent with each request and starting at 1.
     */
    var p = 1
    /**
     * Sort value sent with each request. It starts as "4", the same value that the
     * click_good_xinpin tab sets.
     */
    var order_type="4"
    /**
     * 初始化数据
     */
    override fun initLogic() {

        tv_title.text = intent.getStringExtra("title")

        image_back.setOnClickListener { finish() }

        //刷新和加载更多
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                p = 1
                getData()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                p += 1
                getData()
            }
        })

        adapter = CategoryGoodItemAdapter()
        // Opens GoodDetailActivity for the tapped item and passes its id as the "item_id" extra.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            val item_bean = data[position]
            //商品详情
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", item_bean.id)
            startActivity(intent)
        }

        //商品列表
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter

        recycler_view.clearFocus()
        recycler_view.isFocusable = false



    }

    /**
     * Each of the four sort tabs gives itself the selected color and the other three the
     * unselected color. It then sets order_type, returns to page 1 and reloads with the dialog
     * shown.
     */
    override fun setListener() {
        click_good_quanbu.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_quanbu.textColor = Color.parseColor("#1571FA")
            order_type=""
            p=1
            showDialog()
            getData()
        }
        click_good_xinpin.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#1571FA")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_quanbu.textColor = Color.parseColor("#999999")
            order_type="4"
            p=1
            showDialog()
            getData()
        }
        click_good_rexiao.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#1571FA")
            click_good_tuijian.textColor = Color.parseColor("#999999")
            click_good_quanbu.textColor = Color.parseColor("#999999")
            // Tapping this tab again flips order_type between "2" and "3" and swaps the arrow
            // image. Arriving from any other tab always starts at "2" with the down arrow.
            if (order_type=="2"){
                order_type="3"
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_top)
            }else if (order_type=="3"){
                order_type="2"
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
            }else{
                order_type="2"
                click_good_rexiao_image.setImageResource(R.mipmap.good_rexiao_down)
            }
            p=1
            showDialog()
            getData()
        }
        click_good_tuijian.setOnClickListener {
            click_good_xinpin.textColor = Color.parseColor("#999999")
            click_good_rexiao_tv.textColor = Color.parseColor("#999999")
            click_good_tuijian.textColor = Color.parseColor("#1571FA")
            click_good_quanbu.textColor = Color.parseColor("#999999")
            order_type="1"
            p=1
            showDialog()
            getData()
        }
    }
    override fun processLogic() {
        showDialog()
        getData()
    }

    /**
     * Reads "cid" on every call. When the extra is missing, nothing is requested and neither
     * callback runs.
     */
    fun getData() {
        val cid = intent.getStringExtra("cid")
        if (cid != null) {
            mPresenter.indexGetItems(cid,order_type,"",p)
        }
    }

    /**
     * 创建P层
     */
    override fun getMPresenter() = CategoryGoodPresenter().apply { attachView(this@CategoryGoodActivity) }

    /**
     * 空布局
     */
    override fun onEmpty() {}

    override fun getContext(): Context {
        return mContext
    }

    /**
     * 错误布局
     */
    override fun onError() {}

    /**
     * 布局文件
     */
    override fun getLayoutRes() = R.layout.activity_good_category

    /**
     * 使用沉浸式状态栏
     */
    override fun useImmersionBar() = true
}
