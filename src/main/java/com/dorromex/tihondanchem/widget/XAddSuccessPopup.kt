/*
 * Centered confirmation popup that closes itself one second after its content is set up. onDismiss
 * cancels the timer, so a manual close and the timed close do not overlap.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.os.CountDownTimer
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView

class XAddSuccessPopup(
        context: Context,
        var delegate: DialogDelegate
) : CenterPopupView(context) {
    var timer: CountDownTimer? = null
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_add_success;
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Both the duration and the interval are 1000 ms, so onTick has nothing to do and onFinish
        // performs the single dismiss.
        timer = object :CountDownTimer(1000,1000){
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        timer!!.start()
    }
    override fun onDismiss() {
        super.onDismiss()
        // Cancelling here stops a pending onFinish from calling dismiss again after the popup was
        // already closed.
        timer!!.cancel()
    }

    interface DialogDelegate {
    }
}
