/*
 * Shows a centered two-button popup built from the xpo_new_version layout. Submit dismisses it and
 * then calls delegate.onSubmit; cancel only dismisses it without calling the delegate.
 */
package com.dorromex.tihondanchem.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.xpo_new_version.view.*

/**
 * 描述：检测新版本
 */
@SuppressLint("ViewConstructor")
class XNewVersionPopup(
    context: Context,
    var title: String,
    var delegate: DialogDelegate
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_new_version
    }

    override fun initPopupContent() {
        super.initPopupContent()
        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Dismissal is requested before the delegate runs, so work started in onSubmit
                // happens while the popup is closing.
                dismiss()
                delegate.onSubmit()
            }
        })

        tv_cancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }

    // onSubmit takes no argument because the popup collects no input.
    interface DialogDelegate{
        fun onSubmit()
        fun onCancel()
    }
}
