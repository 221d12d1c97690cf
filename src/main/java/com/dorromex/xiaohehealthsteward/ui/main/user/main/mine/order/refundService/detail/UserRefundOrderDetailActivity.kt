/*
 * Shows one after-sales request, chosen by the "rid" intent extra, and lets the user act on it
 * with a single button. Each onResume asks the presenter for the request's data.
 * onShopOrderRefundInfoSuccess then fills the text views, the goods list and the image grid, and
 * picks the button's text from refund_status. A button click goes by that text: it either asks for
 * confirmation and calls the presenter to cancel or delete, or opens another screen with rid or
 * orderId. The cancel and delete success callbacks show the server message and close the screen.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao.TianXieDanHaoActivity
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundOrderItemKidAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService.detail.expressNum.ExpressNumActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListActivity
import com.lxj.xpopup.XPopup
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.preview.NineGridViewClickAdapter
import kotlinx.android.synthetic.main.user_activity_refund_order_detail.*

/**
 *    desc   : 售后详情
 */
class UserRefundOrderDetailActivity: BaseActivity<UserRefundOrderDetailContract.Presenter>(),
    UserRefundOrderDetailContract.View {

    // Backs the goods adapter; the item click listener reads item_id by position from this list,
    // so it must hold the same rows the adapter shows.
    var orderItemList = arrayListOf<OrderItemBean>()
    // Empty until the first info response arrives; only the reapply branch of the button uses it.
    var orderId = ""
    // Stays empty when the intent has no "rid" extra, and is passed to the presenter and to the
    // screens opened from here as it is.
    var rid = ""

    lateinit var myOrderItemKidAdapter: ApplyRefundOrderItemKidAdapter

    override fun getLayoutRes(): Int = R.layout.user_activity_refund_order_detail

    override fun processLogic() {

    }

    override fun initLogic() {
        tv_title.text = mContext.resources.getString(R.string.shouhouxiangqing)
        image_back.setOnClickListener {
            finish()
        }
        if (intent.hasExtra("rid")) {
            rid = intent.getStringExtra("rid").toString()
        }

        // The adapter is lateinit and is first assigned here, so this must run before the info
        // callback calls setNewData on it.
        myOrderItemKidAdapter = ApplyRefundOrderItemKidAdapter()
        myOrderItemKidAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val intent = Intent(mContext, GoodDetailActivity::class.java)
                // position comes from the adapter, so it indexes orderItemList only while both
                // hold the same rows.
                intent.putExtra("item_id", orderItemList[position].item_id)
                startActivity(intent)
            }
        // Vertical scrolling is turned off, so the list does not scroll on its own.
        recycler_view_good.layoutManager = object : LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
        }
        recycler_view_good.adapter = myOrderItemKidAdapter
        // Clearing focus and making the list unfocusable keeps it from holding focus on this
        // screen.
        recycler_view_good.clearFocus()
        recycler_view_good.isFocusable = false
    }

    override fun setListener() {
        ll_wuliu.setOnClickListener {
            val intent = Intent(mContext, ExpressNumActivity::class.java)
            intent.putExtra("rid",rid)
            startActivity(intent)
        }

        tv_chexiao_btn.setOnClickListener {
            // The button's text stands for the request's state. Each of the four texts set in the
            // info callback has its own branch, and any other text does nothing. For example,
            // status "0" sets quxiaoshenqing, so a click opens a confirm popup, and only onSubmit
            // calls orderRefundCancel(rid).
            var btnText = tv_chexiao_btn.text.toString()
            if (btnText == resources.getString(R.string.quxiaoshenqing)){
                XPopup.Builder(mContext)
                        .asCustom(
                                XDeleteTipPopup(
                                        mContext,
                                        resources.getString(R.string.quedingquxiaoshenqingma),
                                        object : XDeleteTipPopup.DialogDelegate {
                                            override fun onSubmit() {
                                                mPresenter.orderRefundCancel(rid)
                                            }
                                            override fun onCancel() {
                                            }
                                        }
                                )
                        )
                        .show()
            } else if (btnText == resources.getString(R.string.tianxiedanhao)){
                // This branch is reached only after status "101", the one case that sets the
                // tianxiedanhao text.
                val intent = Intent(mContext, TianXieDanHaoActivity::class.java)
                intent.putExtra("rid",rid)
                startActivity(intent)
            } else if (btnText == resources.getString(R.string.shanchudingdan)){
                XPopup.Builder(mContext)
                        .asCustom(
                                XDeleteTipPopup(
                                        mContext,
                                        resources.getString(R.string.quedingshanchudingdanma),
                                        object : XDeleteTipPopup.DialogDelegate {
                                            override fun onSubmit() {
                                                mPresenter.delRefundOrder(rid)
                                            }
                                            override fun onCancel() {
                                            }
                                        }
                                )
                        )
                        .show()
            } else if (btnText == resources.getString(R.string.chongxinshenqing)){
                // Uses orderId from the last info response, so before the first load it is still
                // empty.
                val intent = Intent(mContext, RefundListActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
        }
    }

    /**
     *   退货售后详情
     */
    override fun onShopOrderRefundInfoSuccess(bean: UserRefundOrderDetailBean) {
        // Both the logistics row and the button are hidden first; only statuses "0", "-1", "101"
        // and "500" show the button again. A status outside the listed cases leaves tv_tip and
        // tv_o_status with whatever text they had before.
        orderId = bean.order_id
        ll_wuliu.visibility = View.GONE
        tv_chexiao_btn.visibility = View.GONE
        when(bean.refund_status){
            "0"->{
                tv_tip.text = mContext.resources.getString(R.string.nindedingdanzhengzaishenhezhong)
                // Types "2" and "3" get the same status text; any other type leaves tv_o_status as
                // it was.
                when(bean.refund_type){
                    "1"->{
                        tv_o_status.text = mContext.resources.getString(R.string.tuikuandaishenhe)
                    }
                    "2"->{
                        tv_o_status.text = mContext.resources.getString(R.string.shouhoudaishenhe)
                    }
                    "3"->{
                        tv_o_status.text = mContext.resources.getString(R.string.shouhoudaishenhe)
                    }
                }
                tv_chexiao_btn.text = mContext.resources.getString(R.string.quxiaoshenqing)
                tv_chexiao_btn.visibility = View.VISIBLE
            }
            "-1"->{
                tv_o_status.text = mContext.resources.getString(R.string.shouhoubohui)
                tv_tip.text = mContext.resources.getString(R.string.nindedingdanshenqingbeibohuo)
                tv_chexiao_btn.text = mContext.resources.getString(R.string.chongxinshenqing)
                tv_chexiao_btn.visibility = View.VISIBLE
            }
            "-2"->{
                tv_o_status.text = mContext.resources.getString(R.string.yiquxiao)
                tv_tip.text = mContext.resources.getString(R.string.ninyiquxiaoshenqingshouhou)
            }
            "101"->{
                tv_tip.text = mContext.resources.getString(R.string.yitongyinindetuihuoshenqing)
                tv_o_status.text = mContext.resources.getString(R.string.tongyidaituihuo)
                tv_chexiao_btn.text = mContext.resources.getString(R.string.tianxiedanhao)
                tv_chexiao_btn.visibility = View.VISIBLE
            }
            "201"->{
                tv_tip.text = mContext.resources.getString(R.string.yishoudaoninjihuideshangpin)
                tv_o_status.text = mContext.resources.getString(R.string.yituihuodaimaijiafahuo)
            }
            "202"->{
                tv_tip.text = mContext.resources.getString(R.string.huowuyifachu)
                tv_o_status.text = mContext.resources.getString(R.string.yituihuodaituikuan)
            }
            "303"->{
                tv_tip.text = mContext.resources.getString(R.string.yishoudaoninjihuideshangpin)
                tv_o_status.text = mContext.resources.getString(R.string.shangjiayifahuodaishouhuo)
            }
            "500"->{
                tv_o_status.text = mContext.resources.getString(R.string.shouhouwancheng)
                tv_tip.text = mContext.resources.getString(R.string.shouhoufuwuwancheng)
                tv_chexiao_btn.text = mContext.resources.getString(R.string.shanchudingdan)
                tv_chexiao_btn.visibility = View.VISIBLE
            }
        }
        // Clearing and refilling keeps the same list object that the click listener indexes,
        // instead of swapping in the bean's list.
        orderItemList.clear()
        orderItemList.addAll(bean.orderItem)
        myOrderItemKidAdapter.setNewData(orderItemList)
        tv_shenqingshijian.text = mContext.resources.getString(R.string.shenqingshijian) + "：" + bean.create_time
        tv_dingdanbianhao.text = mContext.resources.getString(R.string.dingdanbianhao) + "：" + bean.order_sn
        tv_shouhoubianhao.text = mContext.resources.getString(R.string.shouhoudanhao) + "：" + bean.refund_sn
        // Only types "1" and "2" set the type label; type "3" or any other value leaves the old
        // text in place.
        when (bean.refund_type){
            "1"->{
                tv_shenqingleixing.text = mContext.resources.getString(R.string.shenqingleixing) + "：" + mContext.resources.getString(R.string.jintuikuan)
            }
            "2"->{
                tv_shenqingleixing.text = mContext.resources.getString(R.string.shenqingleixing) + "：" + mContext.resources.getString(R.string.tuihuotuikuan)
            }
        }
        // The amount is joined as the raw string from the bean, after the fuhao resource.
        tv_tuikuanjine.text = mContext.resources.getString(R.string.tuikuanjine) + "：" + mContext.resources.getString(R.string.fuhao) + bean.refund_amount
        tv_shenqingyuanyin.text = mContext.resources.getString(R.string.shenqingyuanyin) + "：" + bean.refund_reason
        tv_shenhebeizhu.text = mContext.resources.getString(R.string.shenhebeizhu) + "：" + bean.seller_msg

        val imageInfo = ArrayList<ImageInfo>()
        // An empty refund_imgs hides the whole grid row; otherwise the grid is rebuilt on every
        // response.
        if (bean.refund_imgs.isNotEmpty()){
            ll_nine_gridview.visibility=View.VISIBLE
            // Entries are separated by "|". For example, "a.jpg|b.jpg" gives two ImageInfo items,
            // each using the same URL for thumbnail and large image.
            val refundImgsArr = bean.refund_imgs.split("|")
            for (item in refundImgsArr) {
                val info = ImageInfo()
                info.thumbnailUrl = item
                info.bigImageUrl = info.thumbnailUrl
                imageInfo.add(info)
            }
            nine_gridview.adapter = NineGridViewClickAdapter(mContext,imageInfo)
        } else {
            ll_nine_gridview.visibility=View.GONE
        }
    }

    /**
     *   撤销订单
     */
    override fun onOrderRefundCancelSuccess(info: String) {
        // info is the message text handed back through the presenter.
        showToast(info)
        // A cancelled request closes the screen, as a delete does below.
        finish()
    }

    // Same pattern as cancel: the server message is shown and the screen closes, since the request
    // no longer exists.
    override fun delRefundOrderSuccess(info: String) {
        showToast(info)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back to the front, so any change made in a screen
        // opened from here is shown when the user returns.
        mPresenter.userOrderRefundInfo(rid)
    }
    // Builds a new presenter with this activity attached as its view.
    override fun getMPresenter(): UserRefundOrderDetailContract.Presenter = UserRefundOrderDetailPresenter().apply { attachView(this@UserRefundOrderDetailActivity) }
    override fun getContext(): Context = mContext
    // Errors and empty results are ignored, so the views keep their last contents.
    override fun onError() {}
    override fun onEmpty() {}

    override fun useImmersionBar(): Boolean = true
}
