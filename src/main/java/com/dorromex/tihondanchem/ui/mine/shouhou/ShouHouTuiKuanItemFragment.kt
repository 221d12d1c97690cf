/*
 * Shows one tab of refund records as a paged list, loaded through the presenter and shown in a
 * RecyclerView with pull-to-refresh and load-more. The tab index from the arguments decides which
 * status getList requests. The page field is shared by every path: it is reset to 1 on refresh,
 * resume, becoming visible, returning from the detail screen and after a cancel or delete
 * succeeds. It is raised by load-more and lowered again when a load fails. getRefundListSuccess
 * then either replaces or extends the accumulated list. Button taps inside a row pick their action
 * from the button's visible text.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao.TianXieDanHaoActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.ShouHouTuiKuanItemAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.ShouHouTuiKuanItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.ShouHouTuiKuanItemContract
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.ShouHouTuiKuanItemPresenter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.UserRefundOrderDetailActivity
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_my_order_item.*

class ShouHouTuiKuanItemFragment : BaseLazyFragment<ShouHouTuiKuanItemContract.Presenter>(),
    ShouHouTuiKuanItemContract.View {
    companion object {
        /**
         * The tab goes under the "tab" key, which processLogic and getList read with !!, so a
         * fragment built without this factory has null arguments and those reads throw.
         */
        fun getInstance(tab: Int): ShouHouTuiKuanItemFragment {
            val fragment = ShouHouTuiKuanItemFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }


    lateinit var adapter: ShouHouTuiKuanItemAdapter

    // Only 0 and 1 lead to a request in getList; any other value loads nothing.
    private var mNowTab: Int = 0   // 当前选中的tab
    var status: String = "1"
    // One-based page number sent with each request.
    private var page: Int = 1
    // Holds rows accumulated across pages; click handlers index it by adapter position, so it must
    // match what was last passed to setNewData.
    private var data: ArrayList<ShouHouTuiKuanItemBean.ResultBean> = ArrayList()

    override fun getRefundListSuccess(bean: ShouHouTuiKuanItemBean) {
        // Page 1 means a fresh load, so earlier rows are dropped before the new ones are appended.
        if (page == 1) {
            data.clear()
            if (refresh_layout != null) {
                refresh_layout.finishRefresh()
            }
        }
        // A page with fewer than 10 rows is taken as the last one; for example, 7 rows on page 3
        // stops further load-more.
        if (bean.result.size < 10) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        }

        data.addAll(bean.result)
        adapter.setNewData(data)
        refresh_layout.finishLoadMore()

        // The empty layout replaces the list when no rows have accumulated.
        if (data.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    override fun onOrderRefundCancelSuccess(info: String) {
        showToast(info)
        // Reloads from the first page so the changed record shows its new state.
        page = 1
        getList()
    }

    override fun delRefundOrderSuccess(info: String) {
        showToast(info)
        page = 1
        getList()
    }

    // Every call builds a new presenter attached to this view
    override fun getMPresenter(): ShouHouTuiKuanItemContract.Presenter {
        return ShouHouTuiKuanItemPresenter().apply { attachView(this@ShouHouTuiKuanItemFragment) }
    }

    override fun loadData(isLoad: Boolean) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_my_order_item
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onError() {
        // The safe call does nothing once the view is gone. When finishFailedLoad returns true,
        // page is stepped back, so the next load-more asks for the same page again.
        if (refresh_layout?.finishFailedLoad() == true) page -= 1
    }

    override fun onEmpty() {

    }

    override fun processLogic() {
        val arguments = arguments
        mNowTab = arguments!!.getInt("tab")
        status = mNowTab.toString()
        // Refresh restarts at page 1, while load-more asks for the next page; both go through
        // getList.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getList()

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList()
            }

        })

        adapter = ShouHouTuiKuanItemAdapter()
        // Opens the detail screen with request code 101, which onActivityResult answers by
        // reloading page 1.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val intent = Intent(mContext, UserRefundOrderDetailActivity::class.java)
                intent.putExtra("rid", data[position].rid)
                startActivityForResult(intent, 101)

            }


        // The clicked view is the button itself, so findViewById with its own id returns it. Its
        // current text, not its id alone, decides the action in itemChildClickListener.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val tv_btn_1 = view.findViewById<TextView>(R.id.tv_handle)
            val tv_btn_2 = view.findViewById<TextView>(R.id.tv_including)
            val tv_btn_3 = view.findViewById<TextView>(R.id.tv_logistics)
            when (view.id) {
                R.id.tv_handle
                -> {

                    itemChildClickListener(tv_btn_1.text.toString(), view, position)

                }
                R.id.tv_including
                -> {

                    itemChildClickListener(tv_btn_2.text.toString(), view, position)


                }
                R.id.tv_logistics
                -> {

                    itemChildClickListener(tv_btn_3.text.toString(), view, position)


                }
            }
        }
        // Turns off vertical scrolling in the RecyclerView itself.
        recycler_view.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
        // First load uses the initial page value of 1.
        getList()
    }


    // Matches the button text against string resources in order; text matching none of them does
    // nothing.
    private fun itemChildClickListener(btnStr: String, view: View, position: Int) {
        if (btnStr == getResources().getString(R.string.quxiaoshenqing)) {

            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        getResources().getString(R.string.quedingquxiaoshenqingma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                // Only a confirmed dialog sends the cancel request. Success
                                // returns through onOrderRefundCancelSuccess, which reloads the
                                // list.
                                getMPresenter().orderRefundCancel(data[position].rid)

                            }

                            override fun onCancel() {

                            }
                        })
                )
                .show()
        } else if (btnStr == mContext.getResources().getString(R.string.tianxiedanhao)) {

            // No result is requested here; the onResume reload refreshes the list on return.
            val intent = Intent(mContext, TianXieDanHaoActivity::class.java)
            intent.putExtra("rid", data[position].rid)
            startActivity(intent)
        } else if (btnStr == mContext.getResources().getString(R.string.shanchudingdan)) {

            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        getResources().getString(R.string.quedingshanchudingdanma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                getMPresenter().delRefundOrder(data[position].rid)

                            }

                            override fun onCancel() {

                            }
                        })
                )
                .show()


        } else if (btnStr == mContext.getResources().getString(R.string.lianxishangjia)) {
            getContactWay("2")
        } else if (btnStr == mContext.getResources().getString(R.string.chongxinshenqing)) {
            // With several items, for example 3, the order goes to RefundListActivity. With one
            // item whose id is "55", ApplyRefundActivity gets order_item_id "55". With no items,
            // it falls back to order_id. That screen also gets jumpType "1".
            if (data[position].orderItem.size > 1) {
                startActivity(
                    Intent(activity, RefundListActivity::class.java).putExtra(
                        "order_id",
                        data[position].order_id
                    )
                )
            } else {

                startActivity(
                    Intent(mContext, ApplyRefundActivity::class.java).putExtra(
                        "order_id",
                        data[position].order_id
                    )
                        .putExtra(
                            "order_item_id",
                            if (data[position].orderItem.size > 0) data[position].orderItem[0].id
                            else data[position].order_id
                        ).putExtra("jumpType", "1")
                )
            }

        }
    }

    // Returns mContext as a non-null Context for the view contract.
    override fun getContext(): Context {
        return mContext
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1, so changes made in other screens appear.
        page = 1
        getList()
    }

    fun getList() {
        val arguments = arguments
        mNowTab = arguments!!.getInt("tab")
        // Tab 0 requests status "1" and tab 1 requests status "2".
        if (mNowTab == 0) {
            getMPresenter().refundList("1", page)

        }
        if (mNowTab == 1) {
            getMPresenter().refundList("2", page)

        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for request 101 whatever the result code.
        if (requestCode == 101) {
            page = 1
            getList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The activity check skips loading while the fragment is not attached.
        if (isVisibleToUser && activity != null) {
            page = 1
            getList()
        }
    }


}
