/*
 * Binds SelectBean rows in a photo grid. A row with is_add set shows only the add button; any
 * other row hides the button, shows the image container and loads imUrl as a local image. Taps on
 * the delete and add views reach the host through the adapter's child-click listener.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class PhotoAdapter : BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.item_photo) {
    override fun convert(helper: BaseViewHolder, item: SelectBean) {


        var imPhoto = helper.getView<ImageView>(R.id.im_photo)
        var imAddPhoto = helper.getView<ImageView>(R.id.im_add_photo)
        var rlImage = helper.getView<RelativeLayout>(R.id.rl_image)

        if (item.is_add) {
            imAddPhoto.visibility = View.VISIBLE
            rlImage.visibility = View.GONE
        } else {
            imAddPhoto.visibility = View.GONE
            rlImage.visibility = View.VISIBLE
            ImageLoader.loadImageLocal(mContext, imPhoto, item.imUrl)
        }
        // Both child listeners are registered on every row, but a view set to GONE takes no
        // touches, so only the visible one responds.
        helper.addOnClickListener(R.id.im_delete)
        helper.addOnClickListener(R.id.im_add_photo)


    }
}
