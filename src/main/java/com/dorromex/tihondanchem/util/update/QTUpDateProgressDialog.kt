/*
 * Centered popup that shows download progress for a package of the given size, which the code
 * treats as KB. initPopupContent shows zero downloaded out of the total. Each setProgress call
 * with a percentage then updates the bar, the percent text and the downloaded/total megabytes.
 */
package com.dorromex.tihondanchem.util.update

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 描述 更新进度框
 */

class QTUpDateProgressDialog(
        context: Context,
        var size: Long,
        var delegate: DialogDelegate
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_qt_updata_progress
    }

    /**
     * Looks the views up on every call, so it relies on the popup layout already being inflated.
     */
    fun setProgress(current: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.progress = current
        val tvXiazaijindu = findViewById<TextView>(R.id.tv_xiazaijindu)
        tvXiazaijindu.text = this.context.resources.getString(R.string.dangqianjindu) + current.toDouble() + "%"
        val tvXiazaidaxiao = findViewById<TextView>(R.id.tv_xiazaidaxiao)
        // current 为百分比，size 以 KB 计
        val currentsize = String.format("%.2f", current.toDouble() * size / 102400.0)
        val allsize = String.format("%.2f", size / 1024.0)
        tvXiazaidaxiao.text = "${currentsize}M/${allsize}M"
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val tvXiazaidaxiao = findViewById<TextView>(R.id.tv_xiazaidaxiao)
        val allsize = String.format("%.2f", size / 1024.0)
        tvXiazaidaxiao.text = "0M/${allsize}M"
    }

    interface DialogDelegate {
    }

}
