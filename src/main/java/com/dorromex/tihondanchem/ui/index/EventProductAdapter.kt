/*
 * Binds ItemListBean entries to item_product rows. It does the same as the other product adapters
 * and also adds a sale-info label: name, fuhao-prefixed price, struck-through mprice and thumb
 * image, plus tv_good_coupons holding sale_info.
 */
package com.dorromex.tihondanchem.ui.index

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean

class EventProductAdapter :
        BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.item_product) {
    override fun convert(helper: BaseViewHolder, item: ItemListBean) {
        helper.setText(R.id.tv_good_name, item.name)
        val tv_zhekou = helper.getView<TextView>(R.id.tv_good_coupons)
        // Visibility is set in both branches because holders are recycled. A label hidden for an
        // empty sale_info would otherwise stay hidden when the holder is reused for an item that
        // has one. An empty string gives GONE, so the label takes no space in the row.
        if (item.sale_info.length == 0) {
            tv_zhekou.visibility = View.GONE
        } else {
            tv_zhekou.visibility = View.VISIBLE
        }
        helper.setText(R.id.tv_good_coupons, item.sale_info)
        helper.setText(
                R.id.tv_good_price,
                mContext.resources.getString(R.string.fuhao) + item.price
        )
        helper.setText(
                R.id.tv_good_mprice,
                mContext.resources.getString(R.string.fuhao) + item.mprice
        )
        val line_mprice = helper.getView<TextView>(R.id.tv_good_mprice)
        line_mprice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        ImageLoader.loadImage(mContext, helper.getView(R.id.good_image), item.thumb)
    }
}
