/*
 * Shows TextBean entries as a vertical list in a bottom popup and relays show, tap and dismiss
 * events to a delegate. A tap closes the popup and reports the row's index into dataList. onShow
 * and onDismiss forward the popup lifecycle, so the delegate hears each opening and closing.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum.SelectAdapter
import com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum.TextBean
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.xpo_item_select_text_to.view.*

class SelectTextToDialog(context: Context, var select: String, var dataList: List<TextBean>, var type: Int, var delegate: SelectTextToDialogDelegate) : BottomPopupView(context) {

    var adapter: SelectAdapter? = null

    override fun initPopupContent() {
        super.initPopupContent()
        adapter = SelectAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.setNewData(dataList)
        adapter?.setOnItemClickListener { adapter, _, position ->
            dismiss()
            delegate.onSelect(position)
        }
    }

    // Implementers get onShow when the popup appears, onSelect with the tapped index, and
    // onDismissDialog on every close, including the one after a selection.
    interface SelectTextToDialogDelegate {
        fun onShow()
        fun onSelect(position: Int)
        fun onDismissDialog()

    }
    override fun onShow() {
        super.onShow()
       delegate.onShow()
    }
    override fun onDismiss() {
        super.onDismiss()
        delegate.onDismissDialog()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_item_select_text_to
    }
}
