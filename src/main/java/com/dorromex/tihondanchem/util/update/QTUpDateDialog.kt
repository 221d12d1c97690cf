/*
 * Centered popup that shows an update title and text and hands the user's choice to a
 * DialogDelegate. When its content is set up it also stores versionName in preferences. When
 * isQiangZhi is true the close icon is hidden, so the submit button is the only visible way out.
 * Each click first dismisses the popup and then calls the delegate.
 */
package com.dorromex.tihondanchem.util.update

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.utilcode.ActivityUtils
import com.lxj.xpopup.core.CenterPopupView

/**
 * 描述 更新提示框
 */

class QTUpDateDialog(
        context: Context,
        var title: String,
        var content: String,
        var isQiangZhi: Boolean,
        var versionName:String,
        var delegate: DialogDelegate
) : CenterPopupView(context) {

    override fun initPopupContent() {
        super.initPopupContent()
        // Runs on every content setup, using the top activity as context, so "updateApp" always
        // holds the versionName of the last dialog shown.
        PreferencesUtils.putString(ActivityUtils.getTopActivity(), "updateApp",versionName )
        var tvGengxinTitle = findViewById<TextView>(R.id.tv_gengxin_title)
        tvGengxinTitle.text = title
        var tvGengxinContent = findViewById<TextView>(R.id.tv_gengxin_content)
        tvGengxinContent!!.text = content
        // GONE removes the close icon from the layout entirely, so onCancel cannot be reached by a
        // tap while it is hidden.
        if (isQiangZhi) {
            var tvClose = findViewById<ImageView>(R.id.tv_close)
            tvClose!!.visibility = View.GONE
        } else {
            var tvClose = findViewById<ImageView>(R.id.tv_close)
            tvClose!!.visibility = View.VISIBLE
        }
        var tvSubmit = findViewById<TextView>(R.id.tv_lijigengxin)
        tvSubmit!!.setOnClickListener {
            dismiss()
            delegate.onSubmit()
        }
        // Same tv_close view as above; its listener is attached even when the view is GONE.
        var tvCancel = findViewById<ImageView>(R.id.tv_close)
        tvCancel!!.setOnClickListener {
            dismiss()
            delegate.onCancel()
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.layout_qt_updata
    }

    interface DialogDelegate {
        fun onSubmit()        //确认回调
        fun onCancel()         //取消回调
    }
}
