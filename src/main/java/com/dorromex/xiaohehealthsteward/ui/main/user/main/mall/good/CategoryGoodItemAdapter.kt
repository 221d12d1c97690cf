/*
 * Binds each GoodItemBean into an item_custom_good row of a BaseQuickAdapter list: name, price,
 * struck-through mprice, cas text and a thumbnail loaded through ImageLoader.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class CategoryGoodItemAdapter : BaseQuickAdapter<GoodItemBean, BaseViewHolder>(R.layout.item_custom_good) {
    override fun convert(helper: BaseViewHolder, item: GoodItemBean) {
        helper.setText(R.id.tv_good_name, item.name)
        // Prices show as the fuhao string resource followed by the raw price string, with no
        // number formatting applied.
        helper.setText(R.id.tv_good_price, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.tv_good_mprice, mContext.resources.getString(R.string.fuhao) + item.mprice)
        helper.setText(R.id.tv_cas,item.cas)

        val tv = helper.getView<TextView>(R.id.tv_good_mprice)
        // This runs on every bind, so a recycled row always draws mprice struck through.
        tv.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        ImageLoader.loadImage(mContext, helper.getView<ImageView>(R.id.good_image), item.thumb)
    }
}
