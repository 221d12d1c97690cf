/*
 * Binds each item of the home page's top navigation list to a row: it loads the item's images into
 * the rounded image view and shows recommend_title and title in the row's two text views.
 */
package com.dorromex.tihondanchem.ui.index

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean
import com.makeramen.roundedimageview.RoundedImageView

class TopNavigaAdapter : BaseQuickAdapter<MarqueeViewBean.ResultBean, BaseViewHolder>(R.layout.item_home_top_navigation) {
    override fun convert(helper: BaseViewHolder, item: MarqueeViewBean.ResultBean) {
        val imageView = helper.getView<RoundedImageView>(R.id.image_view)
        ImageLoader.loadImage(mContext,imageView,item.images)

        helper.setText(R.id.is_show_hot_tv,item.recommend_title)
        helper.setText(R.id.text_view,item.title)
    }
}
