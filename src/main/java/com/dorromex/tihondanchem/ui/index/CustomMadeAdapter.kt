/*
 * Binds ItemListBean entries to item_custom_good rows. Each row shows the name, price and mprice,
 * with both prices prefixed by the fuhao string, mprice drawn struck through, and the thumb image
 * loaded into good_image through ImageLoader. BaseQuickAdapter calls convert for every row it
 * binds, so each view is set again whenever a recycled holder is reused.
 */
package com.dorromex.tihondanchem.ui.index

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean

class CustomMadeAdapter :
        BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.item_custom_good) {
    override fun convert(helper: BaseViewHolder, item: ItemListBean) {
        helper.setText(R.id.tv_good_name, item.name)
        helper.setText(
                R.id.tv_good_price,
                mContext.resources.getString(R.string.fuhao) + item.price
        )
        helper.setText(
                R.id.tv_good_mprice,
                mContext.resources.getString(R.string.fuhao) + item.mprice
        )
        val line_mprice = helper.getView<TextView>(R.id.tv_good_mprice)
        // The strike-through is applied on every bind, so a reused holder shows it no matter which
        // item it held before.
        line_mprice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        ImageLoader.loadImage(mContext, helper.getView(R.id.good_image), item.thumb)
    }
}
