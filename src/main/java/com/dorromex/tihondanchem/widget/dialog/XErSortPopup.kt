/*
 * Shows categories in a four-column grid inside a partial-shadow popup and forwards clicks, show
 * and dismiss to a delegate. initPopupContent creates the adapter and loads the constructor's
 * list. onGetDataSuccess can later replace the rows, but only after initPopupContent has set the
 * adapter. Clicks pass the tapped view and its index in the rows currently shown.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.CategoryBean
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ErSortAdapter2
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.xpo_er_sort.view.*

class XErSortPopup : PartShadowPopupView {
    var categoryBeanList: List<CategoryBean>
    // Assigned in initPopupContent; reading it earlier, for example through onGetDataSuccess
    // before the popup is built, throws UninitializedPropertyAccessException.
    lateinit var adapter: ErSortAdapter2
    var delegate : DialogDelegate

    constructor(context: Context, categoryBeanList: List<CategoryBean>,delegate : DialogDelegate) : super(context) {
        this.categoryBeanList = categoryBeanList
        this.delegate = delegate
    }

    override fun initPopupContent() {
        super.initPopupContent()
        adapter = ErSortAdapter2()
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> delegate.onItemClickListener(view,position)}
        recycler_view.layoutManager = GridLayoutManager(context, 4)
        // The 4 matches the grid's span count, 25 is the gap between cells, and true also applies
        // the gap along the outer edges.
        recycler_view.addItemDecoration(GridSpacingItemDecoration(4, 25, true))
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false
        adapter.setNewData(categoryBeanList)
    }

    override fun onShow() {
        super.onShow()
        delegate.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        delegate.onDismiss()
    }

    private var dataList : ArrayList<CategoryBean> = arrayListOf()

    // Copies the rows into dataList before handing them to the adapter, so later changes to the
    // caller's list don't alter the rows shown.
    fun onGetDataSuccess(list : List<CategoryBean>){
        dataList.clear()
        dataList.addAll(list)
        adapter.setNewData(dataList)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_er_sort
    }

    interface DialogDelegate{
        fun onShow()
        fun onDismiss()
        fun onItemClickListener(view: View,position: Int)
    }
}
