/*
 * Binds article categories into item_article_sort rows, showing each category's name and choosing
 * a local icon from its id.
 */
package com.dorromex.tihondanchem.ui.mine

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class ArticleSortAdapter : BaseQuickAdapter<ArticleCategoryBean, BaseViewHolder>(R.layout.item_article_sort) {
    override fun convert(helper: BaseViewHolder, item: ArticleCategoryBean) {
        var image = helper.getView<ImageView>(R.id.iv_image)
        helper.getView<TextView>(R.id.tv_name).text = item.name

        // Only ids "1" through "5" set an icon. Any other id leaves the ImageView as it was.
        when (item.id) {
            "1" -> image.setImageResource(R.mipmap.icon_daifukuan)
            "2" -> image.setImageResource(R.mipmap.icon_daifahuo)
            "3" -> image.setImageResource(R.mipmap.icon_daishouhuo)
            "4" -> image.setImageResource(R.mipmap.icon_daipingjia)
            "5" -> image.setImageResource(R.mipmap.icon_shouhou)
        }
    }
}
