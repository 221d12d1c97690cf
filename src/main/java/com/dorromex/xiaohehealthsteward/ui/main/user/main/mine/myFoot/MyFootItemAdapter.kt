/*
 * Binds one item row: loads its thumbnail, shows the price after the fuhao string, shows the name,
 * and registers the delete icon for child clicks so MyFootAdapter's child click listener receives
 * them.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class MyFootItemAdapter : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_my_foot_list) {
    override fun convert(helper: BaseViewHolder, item: ListBean) {
        val iv_image = helper.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadImage(mContext, iv_image, item.thumb)
        helper.setText(
            R.id.tv_price,
            mContext.resources.getString(R.string.fuhao) + item.price
        )
        helper.setText(R.id.tv_name, item.name)
        helper.addOnClickListener(R.id.image_delete)
    }

}
