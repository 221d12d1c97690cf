/*
 * A BaseQuickAdapter over plain URL strings; each cell of item_detail_image is bound by handing
 * its iv_image view and the URL to ImageLoader.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

/**
 * Image URLs of an order detail, one image per cell.
 */
class MyOrderItemImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_image) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.loadImage(mContext, helper.getView<ImageView>(R.id.iv_image), item)
    }
}
