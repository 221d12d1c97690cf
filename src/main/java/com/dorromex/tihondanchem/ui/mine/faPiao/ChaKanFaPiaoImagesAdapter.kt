/*
 * Binds a list of image URL strings to item_detail_image rows. Each row loads its URL into
 * iv_image through ImageLoader, which shows the default picture while loading or when loading
 * fails.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

/**
 * The other invoice images, one image URL per row.
 */
class ChaKanFaPiaoImagesAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_image) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.loadImage(mContext, helper.getView<ImageView>(R.id.iv_image), item)
    }
}
