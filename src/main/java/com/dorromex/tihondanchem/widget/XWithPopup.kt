/*
 * Shows a centered confirmation popup reusing the xpo_delete layout, with the caller's title as
 * its message. Submit dismisses the popup and calls delegate.onSubmit; cancel only dismisses it.
 */
package com.dorromex.tihondanchem.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.xpo_delete.view.*

/**
 * 描述：绑定提示
 */
@SuppressLint("ViewConstructor")
class XWithPopup(
    context: Context,
    var title: String,
    var delegate: DialogDelegate
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_delete
    }

    override fun initPopupContent() {
        super.initPopupContent()
        tv_content.text = title
        // The submit label is set in code, so the shared layout reads 立即绑定 in this popup.
        tv_submit.text = "立即绑定"
        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Dismiss comes first, so onSubmit runs after the popup has begun closing.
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

    interface DialogDelegate{
        fun onSubmit()
        fun onCancel()
    }
}
