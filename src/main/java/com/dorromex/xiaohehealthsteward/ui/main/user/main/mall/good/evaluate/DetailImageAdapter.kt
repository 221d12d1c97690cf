/*
 * Binds each IntroImgsViewBean to an item_detail_image cell by loading its images value into the
 * cell's ImageView.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class DetailImageAdapter : BaseQuickAdapter<IntroImgsViewBean, BaseViewHolder>(R.layout.item_detail_image) {
    public var itemWidth = 0
    /**
     * Because this is lateinit, reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogDelegate: DialogDelegate


    interface DialogDelegate {
        fun onRefresh()
    }

    override fun convert(helper: BaseViewHolder, item: IntroImgsViewBean) {

        with(item, {
            val imageView = helper.getView<ImageView>(R.id.iv_image)
            ImageLoader.loadImage(mContext, imageView, images)
        })


    }

}
