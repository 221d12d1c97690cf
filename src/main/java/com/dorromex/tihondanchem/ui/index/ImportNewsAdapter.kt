/*
 * Binds MarqueeViewBean.ResultBean entries to item_import_news rows. It shows each result's title
 * and create_time as text and loads its images value into good_image through ImageLoader, once per
 * bound row.
 */
package com.dorromex.tihondanchem.ui.index

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean

class ImportNewsAdapter : BaseQuickAdapter<MarqueeViewBean.ResultBean, BaseViewHolder>(R.layout.item_import_news) {


    override fun convert(helper: BaseViewHolder, item: MarqueeViewBean.ResultBean) {
        helper.setText(R.id.tv_good_name, item.title)
        helper.setText(R.id.tv_good_time, item.create_time)
        ImageLoader.loadImage(mContext, helper.getView(R.id.good_image), item.images)
    }


}
