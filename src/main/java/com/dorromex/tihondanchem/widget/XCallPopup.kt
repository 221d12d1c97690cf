/*
 * Bottom popup that offers to call a phone number. It shows the number prefixed with "呼叫 ". Of its
 * three tap targets, two dismiss and then call onSubmit or onPhone on the delegate, and the cancel
 * text only closes the popup.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.BottomPopupView

class XCallPopup(
        context: Context,
        var title: String,
        var phone: String,
        var delegate: DialogDelegate
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_call
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_phone).text = "呼叫 " + phone
        // Dismiss runs before the delegate call, so the sheet starts closing before the caller
        // reacts.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            dismiss()
            delegate.onSubmit()
        }
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener {
            dismiss()
            delegate.onPhone()
        }
        // Closes without any delegate call; onCancel is not invoked from this popup.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface DialogDelegate {
        fun onSubmit()        //确认回调
        fun onCancel()   //取消回调
        fun onPhone()
    }
}
