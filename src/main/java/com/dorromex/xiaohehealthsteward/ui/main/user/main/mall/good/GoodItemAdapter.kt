/*
 * Same binding as CategoryGoodItemAdapter but into the item_custom_made layout and without the cas
 * text, so each GoodItemBean row shows name, both prices and a thumbnail.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class GoodItemAdapter : BaseQuickAdapter<GoodItemBean, BaseViewHolder>(R.layout.item_custom_made) {
    override fun convert(helper: BaseViewHolder, item: GoodItemBean) {
        helper.setText(R.id.tv_good_name, item.name)
        helper.setText(R.id.tv_good_price, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.tv_good_mprice, mContext.resources.getString(R.string.fuhao) + item.mprice)

        val tv = helper.getView<TextView>(R.id.tv_good_mprice)
        // This is set on each bind, so recycled rows always draw mprice struck through.
        tv.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        // thumb goes to ImageLoader unchanged, together with the adapter's context.
        ImageLoader.loadImage(mContext, helper.getView<ImageView>(R.id.good_image), item.thumb)
    }
}
