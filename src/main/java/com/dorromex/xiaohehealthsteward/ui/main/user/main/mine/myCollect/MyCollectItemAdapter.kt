/*
 * Binds each collect list entry to an item_my_foot_list row, showing its thumbnail, price and
 * name.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class MyCollectItemAdapter : BaseQuickAdapter<CollectListBean, BaseViewHolder>(R.layout.item_my_foot_list) {
    override fun convert(helper: BaseViewHolder, item: CollectListBean) {

        val image = helper.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadImage(mContext, image, item.thumb)
        // The price text is the fuhao string resource followed directly by the raw price string,
        // with no formatting.
        helper.setText(R.id.tv_price, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.tv_name, item.name)
        // Taps on the delete icon go to the adapter's item child click listener, not the row's
        // item click listener.
        helper.addOnClickListener(R.id.image_delete)
    }


}
