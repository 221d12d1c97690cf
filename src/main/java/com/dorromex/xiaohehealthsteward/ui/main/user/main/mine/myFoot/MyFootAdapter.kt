/*
 * Binds each Result group as a row with an optional time header and a nested vertical list of its
 * items, shown by a fresh MyFootItemAdapter. Clicks on items and on their delete icons in the
 * nested list become an item position plus the group's position, handed to delegate, which must be
 * set before any row is bound.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class MyFootAdapter : BaseQuickAdapter<Result, BaseViewHolder>(R.layout.item_my_foot) {

    interface Delegate {
        fun toGoodDetail(position: Int, parentPosition: Int)
        fun delete(position: Int, parentPosition: Int)
    }

    /**
     * As a lateinit, reading it before assignment throws, so the activity sets it right after
     * creating the adapter.
     */
    lateinit var delegate: Delegate
    lateinit var myFootItemAdapter: MyFootItemAdapter
    override fun convert(helper: BaseViewHolder, item: Result) {
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        if (item.time.isEmpty()) {
            tv_time.visibility = View.GONE
        } else {
            tv_time.visibility = View.VISIBLE
            helper.setText(R.id.tv_time, item.time)
        }
        val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
        // The group position is read at bind time and captured by the click listeners below.
        val parentPosition = helper.layoutPosition

        // A new inner adapter is built on every bind, so this field refers only to the most
        // recently bound row's adapter.
        myFootItemAdapter = MyFootItemAdapter()
        myFootItemAdapter.setOnItemClickListener { adapter, view, position ->
            delegate.toGoodDetail(position, parentPosition)
        }
        myFootItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.image_delete) {
                delegate.delete(position, parentPosition)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = myFootItemAdapter
        myFootItemAdapter.setNewData(item.list)
    }


}
