/*
 * Shows an order's items so each one can be evaluated. processLogic reads order_id and sets up the
 * adapter, and every onResume asks the presenter for items. onOrderItemsSuccess then refills
 * dataList and switches between the list and the empty layout. Tapping an item's button opens
 * OrderEvaluateActivity only for items whose is_comment is "0".
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate.OrderEvaluateActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListBean

import kotlinx.android.synthetic.main.activity_evaluate_list.*

class EvaluateListActivity : BaseActivity<EvaluateContract.Presenter>(), EvaluateContract.View {

    override fun getContext(): Context {

        return mContext

    }

    override fun getLayoutRes(): Int = R.layout.activity_evaluate_list

    override fun initLogic() {
        tv_title.text = resources.getString(R.string.pingjiashangpinliebiao)
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener { finish() }

    }

    var order_id: String = ""

    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun processLogic() {

        if (intent.hasExtra("order_id")) {

            // If the extra exists but holds null, toString stores the text "null" as the order id.
            order_id = intent.getStringExtra("order_id").toString()

        }

        evaluateListAdapter = EvaluateListAdapter()
        evaluateListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {

                when (view.id) {
                    R.id.tv_btn -> {
                        // The index i points into dataList, which holds the same rows given to the
                        // adapter. Items with is_comment "1", or any other value, do nothing on
                        // tap.
                        if (dataList.get(i).is_comment == "0") {

                            startActivity(Intent(mContext, OrderEvaluateActivity::class.java)
                                    .putExtra("positionOrderItem", i)
                                    .putExtra("order_item_id", dataList.get(i).id))

                        } else if (dataList.get(i).is_comment == "1") {

                        }

                    }
                }


            }

        })

        recycler_view.layoutManager = LinearLayoutManager(mContext)

        recycler_view.adapter = evaluateListAdapter

        recycler_view.clearFocus()
        recycler_view.isFocusable = false


    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from OrderEvaluateActivity,
        // so an item rated there shows its new state.
        getList()

    }

    // Assigned in processLogic and must be set before onOrderItemsSuccess runs, or the lateinit
    // access throws.
    lateinit var evaluateListAdapter: EvaluateListAdapter
    override fun setListener() {

    }

    override fun getMPresenter(): EvaluateContract.Presenter {
        return EvaluatePresenter().apply {
            attachView(this@EvaluateListActivity)
        }
    }

    var dataList: ArrayList<RefundListBean> = ArrayList()


    override fun onOrderItemsSuccess(list: List<RefundListBean>) {

        // The list is cleared before adding, so each response fully replaces the previous rows
        // instead of appending to them.
        dataList.clear()

        if (!list.isEmpty()) {
            dataList.addAll(list)
        }

        evaluateListAdapter.setNewData(dataList)

        // An empty response, for example zero items, hides the recycler and shows layout_empty
        // instead.
        if (dataList.size > 0) {

            recycler_view.visibility = View.VISIBLE

            layout_empty.visibility = View.GONE

        } else {

            recycler_view.visibility = View.GONE

            layout_empty.visibility = View.VISIBLE

        }
    }

    fun getList() {

        mPresenter.orderItems(
                order_id
        )

    }

}
