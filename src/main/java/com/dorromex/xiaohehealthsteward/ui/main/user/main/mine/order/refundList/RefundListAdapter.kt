/*
 * Binds each refund-list row into the item_evaluate layout: loads the thumbnail, sets name and
 * spec, hides two unused views, and styles tv_btn from the item's rid and refund_status.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class RefundListAdapter : BaseQuickAdapter<RefundListBean, BaseViewHolder>(R.layout.item_evaluate) {
    override fun convert(helper: BaseViewHolder, item: RefundListBean) {
        val imageView = helper.getView<ImageView>(R.id.im_com_logo)
        ImageLoader.loadImage(mContext, imageView, item.thumb)
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_specification, item.spec)
        val tvBtn = helper.getView<TextView>(R.id.tv_btn)
        // Clicks on tv_btn go to the hosting screen's item child click listener, not to this
        // adapter.
        helper.addOnClickListener(R.id.tv_btn)
        val tvCom = helper.getView<TextView>(R.id.tv_biaoji)
        tvCom.visibility = View.GONE
        val tvEvaluation = helper.getView<TextView>(R.id.tv_evaluation)
        tvEvaluation.visibility = View.GONE
        // Per the bean, rid 0 means no after-sale application exists, so the red lijishenqing
        // button is offered.
        if (item.rid == 0) {
            helper.setText(R.id.tv_btn, mContext.resources.getString(R.string.lijishenqing))
            tvBtn.setTextColor(Color.parseColor("#E85252"))
            tvBtn.setBackgroundResource(R.drawable.radio_15_e85252)
        } else if (item.rid > 0) {
            // Per the bean, "-1" is rejected and "-2" is closed, so applying again is allowed; the
            // return skips the grey styling.
            if (item.refund_status == "-1" || item.refund_status == "-2") {
                helper.setText(R.id.tv_btn, mContext.resources.getString(R.string.lijishenqing))
                tvBtn.setTextColor(Color.parseColor("#E85252"))
                tvBtn.setBackgroundResource(R.drawable.radio_15_e85252)
                return
            }
            // Any other status with rid > 0, such as "0" or "5", shows the grey yishenqing button.
            helper.setText(R.id.tv_btn, mContext.resources.getString(R.string.yishenqing))
            tvBtn.setTextColor(Color.parseColor("#999999"))
            tvBtn.setBackgroundResource(R.drawable.bg_btn_order_n)
        }
    }
}
