/*
 * Shows stringList as a vertical list in a bottom popup, with rows bound by ChooseViewAdapter and
 * the row matching select highlighted. If select is empty, it falls back to the first entry.
 * Tapping a row dismisses the popup and passes the tapped index to delegate.onSelect. Every
 * dismissal, whether or not a row was tapped, also reaches delegate.onDismissDialog through
 * onDismiss.
 */
package com.dorromex.tihondanchem.widget.dialog.chooseView

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.lxj.xpopup.core.BottomPopupView

class ChooseViewDialog(
        context: Context,
        var select: String,
        var stringList: List<String>,
        var type: Int,
        var delegate: ChooseViewDialogDelegate) :
        BottomPopupView(context) {
    var adapter: ChooseViewAdapter? = null
    override fun initPopupContent() {
        super.initPopupContent()
        adapter = ChooseViewAdapter()
        // For example, with ["A","B"] and select "", select becomes "A" and the first row is
        // highlighted. With an empty list, select stays empty and no row is highlighted.
        if (stringList.isNotEmpty() && select.isEmpty()) {
            select = stringList[0]
        }
        // Set before setNewData, so the highlight is already known when the rows are first bound.
        adapter?.select = select
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setNewData(stringList)
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                dismiss()
                delegate.onSelect(i)
            }
        })
    }

    override fun onDismiss() {
        super.onDismiss()
        delegate.onDismissDialog()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_item_select_text_to
    }

    interface ChooseViewDialogDelegate {
        fun onSelect(position: Int)
        fun onDismissDialog()
    }

}
