/*
 * Shows one page-by-page list of orders for a single status tab and handles the action buttons on
 * each order. The tab number from the arguments becomes the status sent to the presenter. getList
 * asks the presenter for page p, and onOrderListSuccess adds the result to data, the list the
 * adapter and every click handler read by position. The adapter is lateinit, so processLogic must
 * run before any list result arrives. Each successful order action, a return from the detail
 * screen, onResume and becoming visible all reset p to 1 and reload, which replaces the list.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.mine.faPiao.ChaKanFaPiaoActivity
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsActivity
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao.TianXieDanHaoActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.EvaluateListActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate.OrderEvaluateActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail.MyOrderDetailActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListActivity
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_my_order_item.*

class MyOrderItemFragment : BaseLazyFragment<MyOrderItemContract.Presenter>(), MyOrderItemContract.View {
    // Throws if mContext is not set yet, so this must not be reached before then.
    override fun getContext(): Context {
        return mContext
    }

    companion object {
        /**
         * The tab goes into the fragment's arguments bundle, which Android restores when it
         * recreates the fragment; processLogic reads it back from there.
         */
        fun getInstance(tab: Int): MyOrderItemFragment {
            val fragment =
                MyOrderItemFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Tab index from the arguments; processLogic turns it into status.
    private var mNowTab = 0
    lateinit var adapter: MyOrderItemAdapter
    // Status filter sent with each list request; processLogic sets it to the tab number as text,
    // so tab 3 gives "3".
    var status = "1"
    // Page number of the next or current request, starting at 1. Load-more adds one, and every
    // reload path sets it back to 1.
    private var p = 1
    // Accumulated rows across pages; clicks index into it, so it must stay in step with what the
    // adapter shows.
    private var data = ArrayList<MyOrderItemBean.ResultBean>()

    // On page 1 the old rows are cleared before the new ones are added. Later pages are appended,
    // so p=2 with 4 results after a first page of 10 shows 14 rows and turns off further loading.
    override fun onOrderListSuccess(bean: MyOrderItemBean) {
        if (p == 1) {
            data.clear()
            if (refresh_layout != null) {
                refresh_layout.finishRefresh()
            }
        }
        // Fewer than a full page means there is nothing more to load
        if (bean.result.size < 10) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        }

        data.addAll(bean.result)
        // The same data list is handed back to the adapter after each change, so it and the click
        // handlers see the same rows.
        adapter.setNewData(data)
        refresh_layout.finishLoadMore()
        // Switches between the list and the empty layout by the total row count, not by this
        // page's size.
        if (data.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    // Like the other action callbacks below, shows the server message and reloads from page 1, so
    // the changed order shows its new state or leaves this tab.
    override fun onCancelOrderSuccess(info: String) {
        showToast(info)
        p = 1
        getList()
    }

    override fun onReceiptSuccess(info: String) {
        showToast(info)
        p = 1
        getList()
    }

    override fun onDelOrderSuccess(info: String) {
        showToast(info)
        p = 1
        getList()
    }

    override fun onOrderRefundCancelSuccess(info: String) {
        showToast(info)
        p = 1
        getList()
    }

    override fun onOrderRemindDeliverySuccess(info: String) {
        showToast(info)
        p = 1
        getList()
    }

    override fun onEmpty() {
    }

    override fun onError() {
        // When finishFailedLoad reports true, the page counter goes back one, so the next
        // load-more asks for the same page again instead of skipping it.
        if (refresh_layout?.finishFailedLoad() == true) p--
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_my_order_item
    }

    override fun getMPresenter(): MyOrderItemContract.Presenter {
        // Attaches this fragment as the view before the presenter is returned, so its results come
        // back to the callbacks here.
        return MyOrderItemPresenter().apply { attachView(this@MyOrderItemFragment) }
    }

    override fun loadData(refresh: Boolean) {
    }

    override fun processLogic() {
        mNowTab = arguments!!.getInt("tab")
        status = mNowTab.toString()
        // Pull-to-refresh restarts at page 1, which clears data on success. Load-more asks for the
        // next page, which is appended.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getList()
            }
        })
        adapter = MyOrderItemAdapter()
        // Opens the order detail with request code 101. onActivityResult checks that code to
        // reload the list when the user comes back.
        adapter.setOnItemClickListener { _, _, i ->
            startActivityForResult(
                Intent(mContext, MyOrderDetailActivity::class.java).putExtra(
                    "order_id",
                    data[i].order_id
                ),
                101
            )
        }
        // Calling findViewById on the clicked child only returns that same view when its id
        // matches. So only the variable for the clicked id is non-null, and each branch reads just
        // that one. The button's current label, not its id, decides the action.
        adapter.setOnItemChildClickListener { _, view, i ->
            val left_tv = view.findViewById<TextView>(R.id.btn_0)
            val right_tv = view.findViewById<TextView>(R.id.btn_1)
            val right_tv2 = view.findViewById<TextView>(R.id.btn_2)
            val right_tv3 = view.findViewById<TextView>(R.id.btn_3)
            when (view.id) {
                R.id.btn_0 -> {
                    itemChildClickListener(left_tv.text.toString(), view, i)
                }
                R.id.btn_1 -> {
                    itemChildClickListener(right_tv.text.toString(), view, i)
                }
                R.id.btn_2 -> {
                    itemChildClickListener(right_tv2.text.toString(), view, i)
                }
                R.id.btn_3 -> {
                    itemChildClickListener(right_tv3.text.toString(), view, i)
                }
            }
        }
        // The list's own vertical scrolling is turned off, so any scrolling has to come from an
        // enclosing view.
        recycler_view.layoutManager =
            object : LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        recycler_view.adapter = adapter
        // Removing focus from the list and making it unfocusable keeps it from taking focus
        // itself.
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
    }

    // Dispatches a button click on an order item by the button's label
    private fun itemChildClickListener(notice: String, view: View, position: Int) {
        // An action runs only if the label exactly matches one of these string resources. A label
        // that matches none does nothing. Every branch uses the order at position in data.
        if (notice == resources.getString(R.string.chakanfapiao)) {
            val intent = Intent(mContext, ChaKanFaPiaoActivity::class.java)
            intent.putExtra("order_id", data[position].order_id)
            startActivity(intent)
        } else if (notice == resources.getString(R.string.quxiaodingdan)) {
            // Cancelling, deleting, cancelling a refund and confirming receipt all ask for
            // confirmation first. The presenter is only called from onSubmit, and onCancel does
            // nothing.
            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        resources.getString(R.string.quedingquxiaodingdanma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                mPresenter.cancelOrder(data[position].order_id)
                            }

                            override fun onCancel() {

                            }
                        }
                    )
                )
                .show()
        } else if (notice == resources.getString(R.string.lijifukuan)) {
            startActivity(
                Intent(activity, PayActivity::class.java)
                    .putExtra("payment_id", data[position].payment_id)
                    .putExtra("order_id", data[position].order_id)
            )
        } else if (notice == resources.getString(R.string.shanchudingdan)) {
            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        resources.getString(R.string.quedingshanchudingdanma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                mPresenter.delOrder(data[position].order_id, "1")
                            }

                            override fun onCancel() {

                            }
                        }
                    )
                )
                .show()
        } else if (notice == resources.getString(R.string.shenqingtuikuan)) {
            startActivity(
                Intent(activity, ApplyRefundActivity::class.java)
                    .putExtra("order_id", data[position].order_id)
                    .putExtra("jumpType", "0")
            )
        } else if (notice == resources.getString(R.string.tixingfahuo)) {
            mPresenter.orderRemindDelivery(data[position].order_id)
        } else if (notice == resources.getString(R.string.quxiaoshenqing)) {
            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        resources.getString(R.string.quedingquxiaotuikuanma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                mPresenter.orderRefundCancel(data[position].refund_info!!.rid)
                            }

                            override fun onCancel() {

                            }
                        }
                    )
                )
                .show()
        } else if (notice == resources.getString(R.string.chongxinshenqing)) {
            // A numeric o_status of 200 opens a new refund request with jumpType "0". Any other
            // status opens the refund list for the order. A non-numeric o_status makes toInt
            // throw.
            if (data[position].o_status.toInt() == 200) {
                startActivity(
                    Intent(activity, ApplyRefundActivity::class.java)
                        .putExtra("order_id", data[position].order_id)
                        .putExtra("jumpType", "0")
                )
            } else {
                startActivity(
                    Intent(activity, RefundListActivity::class.java).putExtra(
                        "order_id",
                        data[position].order_id
                    )
                )
            }
        } else if (notice == resources.getString(R.string.shenqingshouhou)) {
            // An order with two or more items goes to the refund list to choose one. With one
            // item, that item's id is sent as order_item_id. With none, the order id is sent in
            // its place, along with jumpType "1".
            if (data[position].orderItem.size > 1) {
                startActivity(
                    Intent(activity, RefundListActivity::class.java).putExtra(
                        "order_id",
                        data[position].order_id
                    )
                )
            } else {
                startActivity(
                    Intent(mContext, ApplyRefundActivity::class.java)
                        .putExtra("order_id", data[position].order_id)
                        .putExtra(
                            "order_item_id",
                            if (data[position].orderItem.size > 0) data[position].orderItem[0].id else data[position].order_id
                        )
                        .putExtra("jumpType", "1")
                )
            }
        } else if (notice == resources.getString(R.string.tianxiedanhao)) {
            startActivity(Intent(mContext, TianXieDanHaoActivity::class.java).putExtra("rid", data[position].refund_info!!.rid))
        } else if (notice == resources.getString(R.string.chakanwuliu)) {
            startActivity(
                Intent(activity, LogisticsActivity::class.java).putExtra(
                    "order_id",
                    data[position].order_id
                )
            )
        } else if (notice == resources.getString(R.string.querenshouhuo)) {
            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        resources.getString(R.string.quedingquerenshouhuoma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                mPresenter.receipt(data[position].order_id)
                            }

                            override fun onCancel() {

                            }
                        }
                    )
                )
                .show()
        } else if (notice == resources.getString(R.string.lijipingjia)) {
            // Same split as after-sales: several items open the evaluation list. Otherwise a
            // single evaluation screen opens with the list position and the first item's id, or
            // the order id when there are no items.
            if (data[position].orderItem.size > 1) {
                startActivity(
                    Intent(activity, EvaluateListActivity::class.java).putExtra(
                        "order_id",
                        data[position].order_id
                    )
                )
            } else {
                startActivity(
                    Intent(mContext, OrderEvaluateActivity::class.java)
                        .putExtra("positionOrderItem", position)
                        .putExtra(
                            "order_item_id",
                            if (data[position].orderItem.size > 0) data[position].orderItem[0].id else data[position].order_id
                        )
                )
            }
        }
    }

    fun getList() {
        // Sends the current status and page p; the page's result arrives in onOrderListSuccess,
        // and a failure in onError.
        mPresenter.orderList(status, p, "")
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 whenever the fragment resumes.
        p = 1
        getList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the detail screen is started with code 101, so only a return from it reloads here;
        // the result code is not checked.
        if (requestCode == 101) {
            p = 1
            getList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The activity check skips the reload when the hint arrives before the fragment is
        // attached. Each time the tab becomes visible, the list restarts from page 1.
        if (isVisibleToUser && activity != null) {
            p = 1
            getList()
        }
    }

}
