/*
 * Binds each refunded goods item with a thumbnail loaded through ImageLoader, the product name and
 * a refund line. The amount in that line comes from the adapter-wide refund_amount and not from
 * the item, so every row shows the whole refund's amount.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundService

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean

class RefundServiceItemKidAdapter() : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_refund_service_item_kid) {

    var refund_amount = ""
    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        var ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        ImageLoader.loadImage(mContext,ivLogo,item.thumb)
        helper.setText(R.id.tv_product_name, item.name)
        // For example, refund_amount "12.50" gives the refund label, "：", the currency sign, then
        // "12.50".
        helper.setText(R.id.tv_total_price,mContext.resources.getString(R.string.tuikuan)+"："+mContext.resources.getString(R.string.fuhao)+refund_amount)
    }
}
