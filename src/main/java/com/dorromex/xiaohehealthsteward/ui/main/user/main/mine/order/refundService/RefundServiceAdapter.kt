/*
 * Fills each row of the refund list with the order number, the refund amount, an icon and label
 * for the refund kind, at most one action button picked from the refund status, and a nested list
 * of the refunded goods. Rows are recycled, so every bind first sets all three buttons and the
 * price row back to gray and hidden, then shows only what the status needs. Clicks on the three
 * status buttons go to the base adapter's child click listener. Clicks on a goods row's tv_btn go
 * to iReduceListener with the button text, the goods position and the outer row position.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class RefundServiceAdapter() : BaseQuickAdapter<RefundServiceBean.ResultBean, BaseViewHolder>(R.layout.item_refund_service) {

    /*
     *  子项按钮点击回调
     */
    interface IReduceListener {
        //item属性的点击事件
        fun onItemChildClickListener(text: String, view: View, position: Int, parentPosition: Int)
    }

    /**
     * Read only when a goods button is clicked, so it must be set before then or the lateinit
     * access throws.
     */
    lateinit var iReduceListener: RefundServiceAdapter.IReduceListener
    /**
     * Replaced on every bind, so it holds only the adapter of the row bound last; each row's
     * RecyclerView keeps its own instance.
     */
    lateinit var refundServiceItemKidAdapter: RefundServiceItemKidAdapter
    override fun convert(helper: BaseViewHolder, item: RefundServiceBean.ResultBean) {
        helper.setText(R.id.tv_order_no, item.order_sn)
        // For example, refund_amount "12.50" shows the success text, then the currency sign, then
        // "12.50元".
        helper.setText(R.id.tv_total_price,mContext.resources.getString(R.string.tuikuanchenggong)+mContext.resources.getString(R.string.fuhao)+item.refund_amount+"元")
        var ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        var tvOrderName = helper.getView<TextView>(R.id.tv_order_name)

        // Type "1" is a plain refund and "2" is a return of goods.
        when (item.refund_type) {
            "1" -> {
                ivLogo.setImageResource(R.mipmap.shlb_icon_tuiq)
                tvOrderName.setText(mContext.resources.getString(R.string.tuikuan))
            }
            "2" -> {
                ivLogo.setImageResource(R.mipmap.shlb_icon_tuih)
                tvOrderName.setText(mContext.resources.getString(R.string.tuihuo))
            }
            else -> {
                // A recycled row must not keep the icon and label of the refund it showed before.
                ivLogo.setImageDrawable(null)
                tvOrderName.text = ""
            }
        }
        // Registering these ids sends their clicks to the outer adapter's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_status_one)
        helper.addOnClickListener(R.id.tv_status_two)
        helper.addOnClickListener(R.id.tv_status_three)

        //重置
        var tv_status_one = helper.getView<TextView>(R.id.tv_status_one)
        var tv_status_two = helper.getView<TextView>(R.id.tv_status_two)
        var tv_status_three = helper.getView<TextView>(R.id.tv_status_three)
        // The reset must come before the status switch, which only ever makes one button visible
        // and never hides one.
        tv_status_one.setTextColor(Color.parseColor("#666666"))
        tv_status_one.setBackgroundResource(R.drawable.radio_15_cccccc)
        tv_status_two.setTextColor(Color.parseColor("#666666"))
        tv_status_two.setBackgroundResource(R.drawable.radio_15_cccccc)
        tv_status_three.setTextColor(Color.parseColor("#666666"))
        tv_status_three.setBackgroundResource(R.drawable.radio_15_cccccc)
        tv_status_one.visibility = View.GONE
        tv_status_two.visibility = View.GONE
        tv_status_three.visibility = View.GONE
        var ll_price = helper.getView<LinearLayout>(R.id.ll_price)
        ll_price.visibility=  View.GONE
        //订单状态
        when (item.refund_status) {
            "0" -> {
                // For a pending application, type "1" offers to cancel the refund and types "2"
                // and "3" offer to cancel the application; any other type leaves every button
                // hidden.
                when (item.refund_type) {
                    "1" -> {
                        tv_status_three.visibility = View.VISIBLE
                        tv_status_three.setText(mContext.resources.getString(R.string.quxiaotuikuan))

                    }
                    "2" -> {
                        tv_status_three.visibility = View.VISIBLE
                        tv_status_three.setText(mContext.resources.getString(R.string.quxiaoshenqing))
                    }
                    "3" -> {
                        tv_status_three.visibility = View.VISIBLE
                        tv_status_three.setText(mContext.resources.getString(R.string.quxiaoshenqing))
                    }
                }
            }
            "101" -> {
                tv_status_three.visibility = View.VISIBLE
                tv_status_three.setText(mContext.resources.getString(R.string.tianxiedanhao))

            }
            "201" -> {


            }
            "202" -> {
                // Status 202 uses the middle button, while the other statuses use the third one.
                tv_status_two.visibility = View.VISIBLE
                tv_status_two.setText(mContext.resources.getString(R.string.chakanwuliu))
            }
            "303" -> {

            }
            "500" -> {
                // Only a completed refund (500) shows the price row, together with a delete
                // button.
                ll_price.visibility=  View.VISIBLE
                tv_status_three.visibility = View.VISIBLE
                tv_status_three.setText(mContext.resources.getString(R.string.shanchudingdan))
            }
            "-1" -> {
                tv_status_three.visibility = View.VISIBLE
                tv_status_three.setText(mContext.resources.getString(R.string.chongxinshenqing))
            }
            "-2" -> {
                tv_status_three.visibility = View.VISIBLE
                tv_status_three.setText(mContext.resources.getString(R.string.shanchudingdan))
            }
        }
        // This value is taken at bind time and kept in the goods click closure below, so each
        // goods click reports the outer row it was bound in.
        val parentPosition = helper.layoutPosition //父布局的位置

        var rv_item = helper.getView<RecyclerView>(R.id.rv_list)

        refundServiceItemKidAdapter = RefundServiceItemKidAdapter()
        refundServiceItemKidAdapter.refund_amount = item.refund_amount
        refundServiceItemKidAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                //获取被点击子项上的按钮
                var tv_btn: TextView = view.findViewById(R.id.tv_btn)
                when (view.id) {
                    R.id.tv_btn -> {
                        // The label text is passed on so the listener can decide the action from
                        // what the button says.
                        iReduceListener.onItemChildClickListener(tv_btn.text.toString(), view, position, parentPosition)
                    }
                }
            }
        })

        // With vertical scrolling turned off, the nested list lays out all its goods inside the
        // outer row and leaves scrolling to the outer list.
        rv_item.layoutManager = object : LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_item.adapter = refundServiceItemKidAdapter
        rv_item.clearFocus()
        rv_item.isFocusable = false
        rv_item.isLayoutFrozen = true
        // The goods rows read refund_amount, which was set earlier in this method.
        refundServiceItemKidAdapter.setNewData(item.orderItem)

    }
}
