/*
 * Shows the after-sale items of one order and lets the user start or repeat a refund application
 * for an item. initLogic reads the order id from an intent extra. onResume then asks the presenter
 * for that order's items every time the screen comes to the front, so the list refreshes after
 * returning from ApplyRefundActivity. The presenter answers through onOrderItemsSuccess, which
 * refills dataList, feeds the adapter and switches between the list and the empty layout. Taps on
 * an item's button read that entry from dataList to decide whether to open the refund form.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundActivity

class RefundListActivity : BaseActivity<RefundListContract.Presenter>(), RefundListContract.View {

    var type = ""
    var order_id = ""
    /**
     * Indexed by adapter position in the click handler, so it must hold the same items, in the
     * same order, as the adapter shows.
     */
    var dataList = ArrayList<RefundListBean>()
    /**
     * Created in processLogic. onOrderItemsSuccess calls it, so results must not arrive before
     * that setup has run.
     */
    lateinit var refundListAdapter: RefundListAdapter

    override fun getMPresenter(): RefundListContract.Presenter = RefundListPresenter().apply {
        attachView(this@RefundListActivity)
    }

    override fun getLayoutRes() = R.layout.activity_refund_list

    override fun onOrderItemsSuccess(list: List<RefundListBean>) {
        dataList.clear()
        if (list.isNotEmpty()) {
            dataList.addAll(list)
            refundListAdapter.setNewData(dataList)
        }
        // Example: a response of 3 items shows the RecyclerView and hides layout_empty, while 0
        // items hides the list and shows layout_empty.
        if (dataList.size > 0) {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_empty).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.shouhoushangpinliebiao)
        if (intent.hasExtra("order_id")) {
            // Without this extra, order_id stays empty and getList requests items for an empty id.
            order_id = this.intent.getStringExtra("order_id").toString()
        }
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, not just once at start, keeps refund statuses current after
        // the user submits an application in ApplyRefundActivity and comes back.
        getList()
    }

    override fun processLogic() {

        refundListAdapter = RefundListAdapter()
        refundListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_btn -> {
                    // With rid 0 the form opens directly. With a positive rid it opens only for
                    // refund_status "-1" or "-2". Any other status, or a negative rid, makes the
                    // tap do nothing.
                    if (dataList[position].rid == 0) {
                        startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                                .putExtra("order_id", dataList[position].order_id)
                                .putExtra("order_item_id", dataList[position].id)
                                .putExtra("jumpType", "1"))
                    } else if (dataList[position].rid > 0) {
                        // Both listed statuses send the same extras as a first application: the
                        // order id, the item's id as order_item_id, and jumpType "1".
                        when (dataList[position].refund_status) {
                            "-1" -> {
                                //再次申请
                                startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                                        .putExtra("order_id", dataList[position].order_id)
                                        .putExtra("order_item_id", dataList[position].id)
                                        .putExtra("jumpType", "1"))
                            }
                            "-2" -> {
                                //再次申请
                                startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                                        .putExtra("order_id", dataList[position].order_id)
                                        .putExtra("order_item_id", dataList[position].id)
                                        .putExtra("jumpType", "1"))
                            }
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = refundListAdapter
        // Clearing focus and turning off focusability keeps the RecyclerView from holding focus on
        // this screen.
        findViewById<RecyclerView>(R.id.recycler_view).clearFocus()
        findViewById<RecyclerView>(R.id.recycler_view).isFocusable = false

    }

    override fun setListener() {
        findViewById<ImageView>(R.id.image_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            this.finish()
        }
    }

    fun getList() {
        // Uses whatever order_id initLogic stored, and the presenter's result comes back through
        // onOrderItemsSuccess.
        mPresenter.orderItems(order_id)
    }
}
