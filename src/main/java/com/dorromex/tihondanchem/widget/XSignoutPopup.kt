/*
 * Shows a bottom-anchored confirmation sheet built from the xpo_signout layout with fixed text.
 * Submit dismisses the sheet and then calls delegate.onSubmit; cancel only dismisses it, so the
 * delegate hears nothing.
 */
package com.dorromex.tihondanchem.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.xpo_signout.view.*

/**
 * 退出登录
 */

@SuppressLint("ViewConstructor")
class XSignoutPopup(
    context: Context,
    var delegate: DialogDelegate
) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_signout
    }

    override fun initPopupContent() {
        super.initPopupContent()
        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The sheet is told to close before the delegate acts on the confirmation.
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

    // Supplied at construction and kept for the popup's lifetime; the submit button is what
    // triggers onSubmit here.
    interface DialogDelegate{
        fun onSubmit()
        fun onCancel()
    }
}
