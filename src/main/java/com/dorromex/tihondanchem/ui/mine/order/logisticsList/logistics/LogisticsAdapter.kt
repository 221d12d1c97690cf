/*
 * Binds each trace entry to one timeline row and uses the row's position to choose which dot and
 * which connector lines are shown.
 */
package com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

/**
 * 查看物流界面适配器
 */
class LogisticsAdapter : BaseQuickAdapter<WuLiuDataBean.DataBean, BaseViewHolder>(R.layout.item_order_logistics) {
    protected override fun convert(helper: BaseViewHolder?, item: WuLiuDataBean.DataBean) {
        val view_round_red = helper?.getView<View>(R.id.view_round_red)
        val view_round_gray = helper?.getView<View>(R.id.view_round_gray)
        val view_line1 = helper?.getView<View>(R.id.view_line1)
        val view_line2 = helper?.getView<View>(R.id.view_line2)

        // The top row gets the red dot and only the lower line. With a single item this branch
        // matches first, so position 0 never reaches the last-row case.
        if (helper?.adapterPosition == 0) {
            view_round_red?.visibility = View.VISIBLE
            view_round_gray?.visibility = View.GONE
            view_line1?.visibility = View.GONE
            view_line2?.visibility = View.VISIBLE
        } else if (helper?.adapterPosition == itemCount - 1) {
            view_round_red?.visibility = View.GONE
            view_round_gray?.visibility = View.VISIBLE
            view_line1?.visibility = View.VISIBLE
            view_line2?.visibility = View.GONE
        } else {
            view_round_red?.visibility = View.GONE
            view_round_gray?.visibility = View.VISIBLE
            view_line1?.visibility = View.VISIBLE
            view_line2?.visibility = View.VISIBLE
        }

        // The text is set through the helper's chained calls, and a null helper skips all of the
        // binding.
        helper?.setText(R.id.tv_context, item.context)
                ?.setText(R.id.tv_time, item.time)
    }
}
