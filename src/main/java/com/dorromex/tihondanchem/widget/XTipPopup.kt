/*
 * Shows a bottom sheet from the xpo_clear_cache layout whose title and submit-button color come
 * from the caller, so one layout serves different confirmations. Submit dismisses the sheet and
 * calls delegate.onSubmit; cancel only dismisses it.
 */
package com.dorromex.tihondanchem.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.xpo_clear_cache.view.*

@SuppressLint("ViewConstructor")
class XTipPopup(
    context: Context,
    var title: String,
    var submitTextColor: String,
    var delegate: DialogDelegate
) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_clear_cache
    }

    override fun initPopupContent() {
        super.initPopupContent()
        tv_title.text = title
        // submitTextColor must be a string Color.parseColor accepts, such as "#FF0000" or "red";
        // other values throw IllegalArgumentException while the popup builds its content.
        tv_submit.setTextColor(Color.parseColor(submitTextColor))
        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Dismissal comes first, so onSubmit runs after the sheet has begun closing.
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
