/*
 * Centre popup that asks the user to confirm: it shows tip plus cancel and confirm buttons
 * labelled by the caller. Confirm dismisses the popup and then calls delegate.onSubmit. Cancel
 * only dismisses, without notifying the delegate.
 */
package com.dorromex.tihondanchem.widget.dialog.chooseView

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView

import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView

class ChooseViewTipPopup(
        context: Context,
        var tip: String,
        var cancelTitle: String,
        var confirmTitle: String,
        var delegate: DialogDelegate) :
        CenterPopupView(context) {
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_content).text = tip
        findViewById<TextView>(R.id.tv_cancel).text = cancelTitle
        findViewById<TextView>(R.id.tv_confirm).text = confirmTitle
        findViewById<TextView>(R.id.tv_cancel).setTextColor(Color.parseColor("#ACB0B6"))
        findViewById<TextView>(R.id.tv_confirm).setTextColor(Color.parseColor("#1571FA"))
        // Confirm is drawn bold in blue and cancel in grey, which marks confirm as the main
        // action.
        findViewById<TextView>(R.id.tv_confirm).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            delegate.onSubmit()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }


    /**
     * The layout must hold tv_content, tv_cancel and tv_confirm, because initPopupContent looks
     * each one up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.lay_delete
    }

    interface DialogDelegate {
        fun onSubmit()
        fun onCancel()
    }
}
