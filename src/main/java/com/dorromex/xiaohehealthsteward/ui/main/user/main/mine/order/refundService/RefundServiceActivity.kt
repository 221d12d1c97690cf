/*
 * Shows the user's refund records as a paged list, fetched through a presenter and shown in a
 * RecyclerView with pull-to-refresh and load-more. The page counter p is shared state: refresh,
 * onResume and a successful cancel or delete reset it to 1, load-more increments it, and onError
 * steps it back when finishFailedLoad returns true. Each page arrives in
 * onOrderRefundRefundListSuccess, which clears data on page 1, appends the rows and hands the same
 * list to the adapter. Row buttons are dispatched by their visible label text to confirm dialogs,
 * presenter calls or other screens.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.UserRefundOrderDetailActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.expressNum.ExpressNumActivity
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_refund_list.*

//退款服务列表
class RefundServiceActivity : BaseActivity<RefundServiceContract.Presenter>(), RefundServiceContract.View{

    // Page number sent with every list request; 1 means start over and clear the list when the
    // response arrives.
    var p: Int=1
    lateinit var refundListAdapter:RefundServiceAdapter
    // Backing list for the adapter; click handlers index it by adapter position, so it must hold
    // exactly what the adapter shows.
    var data=ArrayList<RefundServiceBean.ResultBean>()


    override fun getLayoutRes(): Int {
        return R.layout.activity_refund_list
    }

    override fun getMPresenter(): RefundServiceContract.Presenter {
        // The view is attached before the presenter is returned, so the presenter can call back
        // into this activity.
        return  RefundServicePresenter().let { it.attachView(this);it}
    }

    override fun initLogic() {
        tv_title.text = resources.getString(R.string.shenqingtuikuan)

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; if the load fails, onError can step it back so
                // the same page is asked for again.
                p++
                getList()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getList()
            }
        })

        refundListAdapter= RefundServiceAdapter()
        refundListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val mIntent = Intent(mContext, UserRefundOrderDetailActivity::class.java)
                mIntent.putExtra("rid", data[position].rid)
                startActivityForResult(mIntent, 1001)
            }
        })
        refundListAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val order=data[position]
                // findViewById on the clicked view returns that view itself when the id matches,
                // so only the lookup whose id equals view.id gives a usable TextView, and the when
                // below reads only that one.
                val tv_item_left=view.findViewById<TextView>(R.id.tv_btn_1)
                val tv_item_middle=view.findViewById<TextView>(R.id.tv_btn_2)
                val tv_item_right=view.findViewById<TextView>(R.id.tv_btn_3)
                when(view.id) {
                    R.id.tv_btn_1->{
                        itemChildClickListener(tv_item_left.text.toString(),view,position)
                    }
                    R.id.tv_btn_2->{
                        itemChildClickListener(tv_item_middle.text.toString(),view,position)
                    }
                    R.id.tv_btn_3->{
                        itemChildClickListener(tv_item_right.text.toString(),view,position)
                    }

                }

            }

        })

        recycler_view.layoutManager=LinearLayoutManager(mContext)
        recycler_view.adapter=refundListAdapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
    }

    // Picks the action by comparing the button label with localized string resources, so the
    // adapter must set its labels from these same resources; text that matches none does nothing.
    private  fun itemChildClickListener(text:String,view: View,position: Int){
        when{

            //取消退款
            text == resources.getString(R.string.quxiaotuikuan)->{
                XPopup.Builder(mContext)
                    .asCustom(XDeleteTipPopup(mContext,
                        resources.getString(R.string.quedingquxiaotuikuanma),
                        object : XDeleteTipPopup.DialogDelegate{
                            override fun onSubmit() {
                                // Cancelling a refund and cancelling an application both go to
                                // orderRefundCancel; success reloads from page 1.
                                mPresenter.orderRefundCancel(data[position].rid)
                            }

                            override fun onCancel() {

                            }
                        }))
                    .show()
            }
            //取消申请
            text == resources.getString(R.string.quxiaoshenqing)->{
                XPopup.Builder(mContext)
                    .asCustom(XDeleteTipPopup(mContext,
                        resources.getString(R.string.quedingquxiaoshenqingma),
                        object : XDeleteTipPopup.DialogDelegate{
                            override fun onSubmit() {
                                mPresenter.orderRefundCancel(data[position].rid)
                            }

                            override fun onCancel() {

                            }
                        }))
                    .show()
            }

            // 填写单号
            text == resources.getString(R.string.tianxiedanhao)->{
                val mIntent = Intent(mContext, ExpressNumActivity::class.java)
                mIntent.putExtra("rid",data[position].rid)
                startActivity(mIntent)
            }
            //查看物流
            text == resources.getString(R.string.chakanwuliu)->{
                val mIntent = Intent(mContext, LogisticsActivity::class.java)
                // Logistics are looked up by the order's order_id, while every other action here
                // passes the refund's rid.
                mIntent.putExtra("order_id",data[position].order_id)
                startActivity(mIntent)
            }

            //查看详情
            text == resources.getString(R.string.chakanxiangqing)->{
                val mIntent = Intent(mContext, UserRefundOrderDetailActivity::class.java)
                mIntent.putExtra("rid", data[position].rid)
                startActivityForResult(mIntent, 1001)
            }
            //删除记录
            text == resources.getString(R.string.shanchujilu)->{
                XPopup.Builder(mContext)
                    .asCustom(XDeleteTipPopup(mContext,
                        resources.getString(R.string.quedingshanchujiluma),
                        object : XDeleteTipPopup.DialogDelegate{
                            override fun onSubmit() {
                                mPresenter.delRefundOrder(data[position].rid)
                            }

                            override fun onCancel() {

                            }
                        }))
                    .show()
            }
        }
    }

    override fun setListener() {
        image_back.visibility=View.VISIBLE
        image_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
    }

    override fun processLogic() {

    }
    // The list reloads from page 1 each time the screen returns, so changes made in screens
    // opened from here show up.
    override fun onResume() {
        super.onResume()
        // processLogic is empty, so this call also loads the first page when the screen opens.
        p = 1
        getList()
    }

    fun getList(){
        // The first argument is always "0"; only the page number varies between requests.
        mPresenter.orderRefundRefundList("0",p)
    }

    override fun onEmpty() {
    }

    override fun onError() {
        // Rolling p back keeps the counter in step with the data, e.g. a failed load of page 3
        // leaves p at 2, so the next load-more asks for page 3 again.
        if (refresh_layout.finishFailedLoad()) p--
    }

    override fun onOrderRefundRefundListSuccess(bean: RefundServiceBean) {
        if(p==1){
            data.clear()
                refresh_layout?.finishRefresh()

        }
        // A page with fewer than 10 rows counts as the last one. For example, 7 rows on page 2
        // turns load-more off, while exactly 10 rows leaves it on, and the next page may come back
        // empty.
        if(bean.result.size<10){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        data.addAll(bean.result)
        // The same list instance is passed every time, so the adapter always shows the whole
        // accumulated list.
        refundListAdapter.setNewData(data)
        refresh_layout.finishLoadMore()
        // The empty placeholder depends on the accumulated list, so it appears only when page 1
        // returns zero rows.
        if (data.size>0){
            recycler_view.visibility=View.VISIBLE
            layout_empty.visibility=View.GONE
        }else{
            recycler_view.visibility=View.GONE
            layout_empty.visibility=View.VISIBLE
        }

    }

    override fun orderRefundCancelSuccess(info: String) {
        showToast(info)
        // The whole list is rebuilt from page 1 because the changed row may have a new state or be
        // gone, which would leave positions in data stale.
        p=1
        getList()
    }

    override fun delRefundOrderSuccess(info: String) {
        showToast(info)
        // Deleting a record shifts every later position, so the list reloads from page 1 rather
        // than editing data in place.
        p=1
        getList()
    }

    override fun getContext(): Context {
        return mContext
    }

}
