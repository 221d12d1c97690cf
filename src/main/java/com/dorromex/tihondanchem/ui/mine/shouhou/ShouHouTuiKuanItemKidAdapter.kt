/*
 * Binds one ShouHouTuiKuanOrderItemBean to each item_shouhou_tuikuan_kid row, loading thumb
 * through ImageLoader and showing name, spec and price.
 */
package com.dorromex.tihondanchem.ui.mine.shouhou

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class ShouHouTuiKuanItemKidAdapter :
    BaseQuickAdapter<ShouHouTuiKuanOrderItemBean, BaseViewHolder>(R.layout.item_shouhou_tuikuan_kid) {


    override fun
            convert(helper: BaseViewHolder, item: ShouHouTuiKuanOrderItemBean) {
        val iv_thumb = helper.getView<ImageView>(R.id.iv_thumb)
        ImageLoader.loadImage(mContext, iv_thumb, item.thumb)
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_spec, item.spec)
        // The price is shown as the R.string.fuhao text followed by price exactly as received,
        // with no number formatting.
        helper.setText(
            R.id.tv_tuikuan_price,
            mContext.getResources().getString(R.string.fuhao) + item.price
        )

    }


}
