/*
 * Shows the tracking details for one shipment. initLogic reads an order_id or rid extra from the
 * launching intent and asks the presenter for traces. getExpressTracesSuccess then fills the
 * status, carrier and waybill labels and gives the trace list to the adapter. The presenter is
 * created in getMPresenter and bound to this view there.
 */
package com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.logisticsList.logistics.LogisticsPresenter

/**
 * 查看物流页面
 */
class LogisticsActivity : BaseActivity<LogisticsContract.Presenter>(), LogisticsContract.View {
    /**
     * 查看物流界面适配器
     */

    private lateinit var adapter: LogisticsAdapter
    var order_id: String = ""
    var type: String = ""
    var rid: String = ""
    override fun getMPresenter(): LogisticsContract.Presenter {
        val presenter = LogisticsPresenter()
        presenter.attachView(this)
        return presenter
    }

    /**
     * Each label joins a string resource, a full-width colon and the matching bean field.
     */
    override fun getExpressTracesSuccess(bean: WuLiuDataBean) {
        val tv_logistics_status = findViewById<View>(R.id.tv_logistics_status) as TextView
        tv_logistics_status.text = mContext.resources.getString(R.string.wuliuzhuangtai) + "：" + bean.status
        val tv_org = findViewById<View>(R.id.tv_org) as TextView
        tv_org.text = mContext.resources.getString(R.string.chengyungongsi) + "：" + bean.name
        val tv_num = findViewById<View>(R.id.tv_num) as TextView
        tv_num.text = mContext.resources.getString(R.string.yundanbianhao) + "：" + bean.delivery_sn
        adapter.setNewData(bean.data)
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_logistics
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun initLogic() {
        val tv_title = findViewById<View>(R.id.tv_title) as TextView
        tv_title.text = mContext.resources.getString(R.string.chakanwuliu)
        // The two extras are checked separately: if the intent carries a non-empty order_id and a
        // non-empty rid, both requests are sent, and whichever success answer arrives last
        // overwrites the screen.
        if (intent.hasExtra("order_id")) {
            if (intent.getStringExtra("order_id")!!.length > 0) {
                order_id = intent.getStringExtra("order_id").toString()
                mPresenter.orderGetExpressTraces(order_id)
            }
        }
        if (intent.hasExtra("rid")) {
            if (intent.getStringExtra("rid")!!.length > 0) {
                rid = intent.getStringExtra("rid")!!
                mPresenter.getExpressTraces(rid)
            }
        }
        // The adapter must be assigned before getExpressTracesSuccess runs, because reading an
        // unassigned lateinit property throws.
        adapter = LogisticsAdapter()
        val recycler_view = findViewById<View>(R.id.recycler_view) as RecyclerView
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    override fun processLogic() {}
    override fun setListener() {
        val image_back = findViewById<View>(R.id.image_back) as ImageView
        image_back.setOnClickListener { finish() }
    }

    /**
     * The empty and error states leave the screen as it is.
     */
    override fun onEmpty() {}
    override fun onError() {}
}
