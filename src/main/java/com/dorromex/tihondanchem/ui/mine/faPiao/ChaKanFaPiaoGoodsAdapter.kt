/*
 * Binds each FaPiaoGuanLiBean.ItemBean to one row of the item_car_submit_order layout, loading the
 * thumbnail through ImageLoader and filling the name, spec, quantity and price text views.
 */
package com.dorromex.tihondanchem.ui.mine.faPiao

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class ChaKanFaPiaoGoodsAdapter : BaseQuickAdapter<FaPiaoGuanLiBean.ItemBean, BaseViewHolder>(R.layout.item_car_submit_order) {

    /**
     * Runs once per bound row; the image view is looked up through the holder, and the load uses
     * the adapter's mContext.
     */
    override fun convert(helper: BaseViewHolder, item: FaPiaoGuanLiBean.ItemBean) {
        var image = helper.getView<ImageView>(R.id.left_image)
        ImageLoader.loadImage(mContext, image, item.thumb)
        helper.setText(R.id.name_text, item.name)
        helper.setText(R.id.guige_text, item.spec)
        helper.setText(R.id.num_text, item.quantity)
        helper.setText(R.id.price_text, item.price)

        var youfei = helper.getView<TextView>(R.id.youfei_text)

    }


}
