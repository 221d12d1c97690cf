/*
 * Renders collected entries in groups: each CollectResult row shows its time header and a nested
 * list driven by a fresh MyCollectItemAdapter. Clicks in the nested list go to delegate with the
 * entry position and the group's layout position. delegate must be set before any click, since it
 * is lateinit.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class MyCollectAdapter : BaseQuickAdapter<CollectResult,BaseViewHolder>(R.layout.item_my_foot) {
    /**
     * Reassigned on every convert, so it refers only to the most recently bound row's adapter.
     */
    lateinit var myFootItemAdapter: MyCollectItemAdapter
    lateinit var delegate: Delegate

    override fun convert(helper: BaseViewHolder, item: CollectResult) {
        val tvTime=helper.getView<TextView>(R.id.tv_time)

        // VISIBLE is set explicitly because a recycled view may have been hidden by an earlier
        // group.
        if (item.time.isEmpty()){
            tvTime.visibility = View.GONE
        }else{
            tvTime.visibility = View.VISIBLE
            helper.setText(R.id.tv_time,item.time)
        }
        val rvItem = helper.getView<RecyclerView>(R.id.rv_item)
        // Captured at bind time; tapping entry 2 in a row at layout position 1 calls
        // toGoodDetail(2, 1).
        val parentPosition=helper.layoutPosition
        myFootItemAdapter = MyCollectItemAdapter()
        myFootItemAdapter.onItemClickListener= BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            delegate.toGoodDetail(position,parentPosition)
        }
        myFootItemAdapter.onItemChildClickListener= BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when(view!!.id){
                // Only taps on image_delete reach delegate.delete; other child views are ignored.
                R.id.image_delete->{
                    delegate.delete(position, parentPosition)
                }
            }
        }
        rvItem.layoutManager = LinearLayoutManager(mContext)
        rvItem.adapter = myFootItemAdapter
        myFootItemAdapter.setNewData(item.list)
    }

    interface Delegate{
        fun toGoodDetail(position: Int, parentPosition: Int)
        fun delete(position: Int, parentPosition: Int)
    }

}
