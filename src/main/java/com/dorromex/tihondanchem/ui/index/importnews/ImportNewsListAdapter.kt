/*
 * Binds each news result to one item_import_news_list row. It sets the title and the creation time
 * as text and loads the images value into the good_image view through ImageLoader.
 */
package com.dorromex.tihondanchem.ui.index.importnews

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean

class ImportNewsListAdapter : BaseQuickAdapter<MarqueeViewBean.ResultBean, BaseViewHolder>(R.layout.item_import_news_list){
    override fun convert(helper: BaseViewHolder, item: MarqueeViewBean.ResultBean) {
        helper.setText(R.id.tv_good_name,item.title)
        helper.setText(R.id.tv_good_time,item.create_time)
        helper.getView<ImageView>(R.id.good_image).apply {
            ImageLoader.loadImage(mContext,this,item.images)
        }

    }
}
