/*
 * Centered popup on the lay_delete layout that shows a tip message. The tv_confirm button
 * dismisses it and calls onSubmit. Cancelling only dismisses.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView

class XDeleteTipPopup(
        context: Context,
        var tip: String,
        var delegate: DialogDelegate
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.lay_delete
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_content).text = tip
        // The confirm view here is tv_confirm, not tv_submit as in XDeletePopup, matching this
        // layout.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            delegate.onSubmit()
        }
        // Cancelling closes the popup without calling onCancel.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface DialogDelegate {
        fun onSubmit()        //确认回调
        fun onCancel()   //取消回调
    }
}
