/*
 * Binds each product line of an order into an item_my_order_kid row, showing its thumbnail, name,
 * spec, quantity and price.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class MyOrderItemKidAdapter :
    BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_my_order_kid) {
    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        val image = helper.getView<ImageView>(R.id.image)
        ImageLoader.loadImage(mContext, image, item.thumb)
        helper.setText(R.id.text2, item.name)
        helper.setText(R.id.text3, item.spec)
        // The price is shown after the R.string.fuhao text.
        helper.setText(R.id.text, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.text4, item.quantity)
    }
}
