/*
 * Centered confirmation popup that shows title as its message. Confirming dismisses it and calls
 * onSubmit. Cancelling only dismisses it.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView

class XDeletePopup(
        context: Context,
        var title: String,
        var delegate: DialogDelegate
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_delete
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_content).text = title
        // Dismiss comes first, then the delegate is told the user confirmed.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            dismiss()
            delegate.onSubmit()
        }
        // No delegate method is called when the user cancels here.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface DialogDelegate {
        fun onSubmit()        //确认回调
        fun onCancel()   //取消回调
    }
}
