/*
 * Binds each related-product result to an item_about_product grid cell. It loads the thumbnail
 * into a rounded image view and shows the product's name and price.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.aboutProduct.AboutProductBean
import com.dorromex.tihondanchem.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

class AboutProductAdapter : BaseQuickAdapter<AboutProductBean.ResultBean, BaseViewHolder>(R.layout.item_about_product) {
    override fun convert(helper: BaseViewHolder, item: AboutProductBean.ResultBean) {
        with(item, {
            val imageView  = helper.getView<RoundedImageView>(R.id.image_view)
            ImageLoader.loadImage(mContext, imageView, thumb)
            helper.setText(R.id.name, name)
            // The price text is the fuhao string resource followed directly by price's string
            // form, with no space between them.
            helper.setText(R.id.price, mContext.resources.getString(R.string.fuhao) + price)

        })
    }
}
