/*
 * A centered popup shows an agreement text containing two tappable phrases, plus accept and reject
 * buttons. When XPopup builds the content, initPopupContent turns the R.string.tonghu and
 * R.string.yinsi texts inside R.string.xieyi into clickable spans colored c_00acff. Each span
 * opens WebActivity with the phrase as its title and UrlUtils.doc1 or UrlUtils.doc2 as its url.
 * tv_know reports onKnow and tv_reject reports onCancle to the delegate, and each then dismisses
 * the popup.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.SpannableStringUtils
import com.lxj.xpopup.core.CenterPopupView

class PrivateDialog(context: Context, delegate: PrivateDialogDelegate) : CenterPopupView(context) {
    /**
     * This is the full body text; the two link phrases are located within it.
     */
    private val content =context.resources.getString(R.string.xieyi)
    var delegate :PrivateDialogDelegate
    init {
        this.delegate=delegate
    }
    /**
     * XPopup calls this after inflating the layout named by getImplLayoutId, so findViewById can
     * find the popup's views here.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        var spanInfo1: SpannableStringUtils = SpannableStringUtils(context, content)
            .first(context.resources.getString(R.string.tonghu)).onClick(findViewById<TextView>(R.id.tv_num3)) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", context.resources.getString(R.string.tonghu))
                intent.putExtra("url", UrlUtils.doc1)
                context.startActivity(intent)
            }
            .textColor(R.color.c_00acff)
            .first(context.resources.getString(R.string.yinsi)).onClick(findViewById<TextView>(R.id.tv_num3)) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", context.resources.getString(R.string.yinsi))
                intent.putExtra("url", UrlUtils.doc2)
                context.startActivity(intent)
            }
            .textColor(R.color.c_00acff)
        // The text is assigned only after both spans are added, so tv_num3 receives both links
        // together.
        findViewById<TextView>(R.id.tv_num3).setText(spanInfo1)
        findViewById<TextView>(R.id.tv_know).setOnClickListener {
            // The delegate runs before dismiss, while the popup is still showing.
            delegate.onKnow()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_reject).setOnClickListener {
            delegate.onCancle()
            dismiss()
        }

    }
    override fun getImplLayoutId(): Int {
        return R.layout.xpo_private
    }
    interface PrivateDialogDelegate {
        fun onCancle()
        fun onKnow()
    }
}
