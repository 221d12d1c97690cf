/*
 * Binds the category entries in a product list row. The isopen flag decides whether the row shows
 * the entry's own icon and name, or a collapse or expand control with a fixed label and arrow
 * icon.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

class ChanPinListFristAdapter : BaseQuickAdapter<ChanPinTopSecondBean, BaseViewHolder>(R.layout.item_chanpin_list_frist) {
    override fun convert(helper: BaseViewHolder, item: ChanPinTopSecondBean) {
        val rec_img = helper.getView<RoundedImageView>(R.id.img_imageview)
        val img = helper.getView<ImageView>(R.id.imageview)
        // Both image views are hidden first because rows are recycled, so a view left visible by
        // an earlier item would otherwise stay shown.
        rec_img.visibility=View.GONE
        img.visibility=View.GONE

        // "0" and any unknown value show the item's icon and name. "1" shows the collapse label
        // and icon. "2" shows the expand label and icon.
        when(item.isopen){
            "0"->{
                rec_img.visibility=View.VISIBLE
                ImageLoader.loadImage(mContext,helper.getView<ImageView>(R.id.img_imageview),item.icon)
                helper.setText(R.id.tv_tv,item.name)
            }
            "1"->{
                helper.setText(R.id.tv_tv,mContext.resources.getString(R.string.shouqi))
                img.setImageDrawable(mContext.resources.getDrawable(R.mipmap.navnar_icon_shouqi))
                img.visibility=View.VISIBLE
            }
            "2"->{
                helper.setText(R.id.tv_tv,mContext.resources.getString(R.string.zhankai))
                img.setImageDrawable(mContext.resources.getDrawable(R.mipmap.navnar_icon_zhankai))
                img.visibility=View.VISIBLE

            }
            else->{
                rec_img.visibility=View.VISIBLE
                ImageLoader.loadImage(mContext,helper.getView<ImageView>(R.id.img_imageview),item.icon)
                helper.setText(R.id.tv_tv,item.name)
            }
        }
    }
}
