/*
 * A bottom popup lists CountryBean entries with one code marked as selected and reports the tapped
 * row's position to a delegate. initPopupContent sets up the RecyclerView with a SelectAreaAdapter
 * and gives the adapter the current code. Tapping a row dismisses the popup and then calls
 * onSelect. The onDismiss override passes each dismissal, including the one after a row tap, on to
 * onDismissDialog.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.account.userInfo.SelectAreaAdapter
import com.lxj.xpopup.core.BottomPopupView

class SelectAreaDialog(context: Context, select: String, dataList: List<CountryBean>, type: Int, delegate: SelectAreaDialogDelegate) : BottomPopupView(context) {
    var delegate: SelectAreaDialogDelegate
    var adapter: SelectAreaAdapter? = null
    var dataList: List<CountryBean>
    var select: String
    var type = 0

    init {
        this.delegate = delegate
        this.dataList = dataList
        this.select = select
        this.type = type
    }
    override fun initPopupContent() {
        super.initPopupContent()
        adapter = SelectAreaAdapter()
        // With no preset selection, the first entry is shown as selected.
        if (dataList.isNotEmpty() && select.isEmpty()){
            select=dataList[0].code
        }
        // The adapter receives the code, either the caller's or the one defaulted above, to decide
        // which row appears selected.
        adapter?.select = select
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        adapter?.setNewData(dataList)
        adapter?.setOnItemClickListener { _, _, position ->
            dismiss()
            // The delegate receives the index into dataList, not the CountryBean or its code.
            delegate.onSelect(position)
        }
    }

    override fun onDismiss() {
        // XPopup calls this however the popup closes, so onDismissDialog also follows a row
        // selection.
        super.onDismiss()
        delegate.onDismissDialog()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_item_select_text_to
    }

    interface SelectAreaDialogDelegate {
        fun onSelect(position: Int)
        fun onDismissDialog()
    }
}
