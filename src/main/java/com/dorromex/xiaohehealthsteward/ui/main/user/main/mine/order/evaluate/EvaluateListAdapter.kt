/*
 * Binds each RefundListBean to an item_evaluate row with its thumbnail, name, price and spec. The
 * tv_btn button's text and style depend on is_comment, and its clicks are forwarded to the host's
 * child-click listener.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListBean

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class EvaluateListAdapter : BaseQuickAdapter<RefundListBean, BaseViewHolder>(R.layout.item_evaluate) {
    override fun convert(helper: BaseViewHolder, item: RefundListBean) {

        helper.getView<ImageView>(R.id.im_com_logo).apply {
            ImageLoader.loadImage(mContext, this, item.thumb)
        }
        helper.setText(R.id.tv_com_name, item.name)
        helper.setText(R.id.tv_price, item.price)
        helper.setText(R.id.tv_norms, item.spec)

        val tvBtn = helper.getView<TextView>(R.id.tv_btn)

        // The click is registered for every row, whatever is_comment holds; the host decides what
        // a tap does.
        helper.addOnClickListener(R.id.tv_btn)

        // Only "0" and "1" change the button. Any other value leaves the text, color and
        // background from the layout or from an earlier binding of the recycled view.
        if (item.is_comment == "0") {

            helper.setText(R.id.tv_btn, mContext.resources.getString(R.string.lijipingjia))

            tvBtn.textColor = Color.parseColor("#E1251B")

            tvBtn.backgroundResource = R.drawable.radio_18_e1251b

        } else if (item.is_comment == "1") {

            helper.setText(R.id.tv_btn, mContext.resources.getString(R.string.yipingjia))

            tvBtn.textColor = Color.parseColor("#999999")

            tvBtn.backgroundResource = R.drawable.bg_btn_order_n

        }

    }
}
