/*
 * Shows countries as a vertical list in a bottom popup and reports the tapped row to a delegate.
 * initPopupContent fills the adapter from dataList and gives it the current selection. A tap
 * closes the popup and reports the row index, and every close, tapped or not, reaches the delegate
 * through onDismiss.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.account.userInfo.SelectCountryAdapter
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.xpo_item_select_text_to.view.*

class SelectCountryToDialog(context: Context, var select: String, var dataList: MutableList<CountryBean>, var type: Int, var delegate: SelectCountryDialogDelegate) : BottomPopupView(context) {

    var adapter: SelectCountryAdapter? = null

    override fun initPopupContent() {
        super.initPopupContent()
        adapter = SelectCountryAdapter()
        // Default to the first entry when nothing is selected yet
        if (dataList.isNotEmpty() && select.isEmpty()) {
            select = dataList[0].name
        }
        // Set before setNewData so rows are bound with the selection already known; with an empty
        // list, select stays as passed in.
        adapter?.select = select
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.setNewData(dataList)
        adapter?.setOnItemClickListener { adapter, _, position ->
            dismiss()
            // position indexes dataList, so the third row yields 2.
            delegate.onSelect(position)
        }
    }

    interface SelectCountryDialogDelegate {
        fun onSelect(position: Int)
        fun onDismissDialog()
    }

    override fun onDismiss() {
        super.onDismiss()
        delegate.onDismissDialog()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_item_select_text_to
    }

}
