/*
 * Centered popup that loads imageString into a large image view through ImageLoader. A cancel
 * image closes it.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.widget.ImageView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.lxj.xpopup.core.CenterPopupView

class LookBigImagePopup(
        context: Context,
        var imageString: String,
        var delegate: DismissDelegate
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_look_big_image
    }

    override fun initPopupContent() {
        super.initPopupContent()
        ImageLoader.loadImage(context,findViewById<ImageView>(R.id.look_big_iv), imageString)
        // Tapping cancel only dismisses the popup; no method is called on the delegate here.
        findViewById<ImageView>(R.id.image_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface DismissDelegate {
        fun onCancel()   //取消回调
    }
}
