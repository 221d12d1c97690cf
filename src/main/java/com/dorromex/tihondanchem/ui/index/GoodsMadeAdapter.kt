/*
 * Binds ItemListBean entries to item_custom_made rows. Each row shows the name, price and
 * struck-through mprice, with both prices prefixed by the fuhao string, and the thumb image is
 * loaded into good_image through ImageLoader. convert runs for every bound row, so recycled
 * holders are fully reset each time.
 */
package com.dorromex.tihondanchem.ui.index

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.ItemListBean

class GoodsMadeAdapter :
        BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.item_custom_made) {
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
        // Set on each bind rather than once, so the strike-through holds for whichever item a
        // reused holder now shows.
        line_mprice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        ImageLoader.loadImage(mContext, helper.getView(R.id.good_image), item.thumb)
    }
}
