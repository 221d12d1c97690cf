/*
 * Binds each OrderItemBean to an item_apply_refund_order_kid row. The thumbnail is loaded through
 * ImageLoader, and the name, spec, price and quantity go into their text views.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean

class ApplyRefundOrderItemKidAdapter : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_apply_refund_order_kid) {

    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {

        helper.getView<ImageView>(R.id.im_com_logo).apply {
            ImageLoader.loadImage(mContext, this, item.thumb)
        }

        helper.setText(R.id.tv_com_name, item.name)
        helper.setText(R.id.tv_norms, item.spec)
        // The price text is the fuhao string resource followed by item.price; for a price of
        // "12.50" the row shows that resource's text directly followed by 12.50.
        helper.setText(R.id.tv_price, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.tv_number, item.quantity)

    }
}
