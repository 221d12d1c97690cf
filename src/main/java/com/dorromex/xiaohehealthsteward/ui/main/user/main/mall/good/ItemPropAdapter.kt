/*
 * Shows each ItemPropBean as a titled row that holds a nested chip grid of its options, built by a
 * fresh ItemPropItemAdapter on every bind. A chip tap reports the row position and the option
 * position through DialogDelegate, which the caller must assign before any tap arrives.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.product.ItemPropBean

class ItemPropAdapter : BaseQuickAdapter<ItemPropBean, BaseViewHolder>(R.layout.item_prop) {

    /**
     * This is reassigned on every bind, so it holds only the nested adapter of the row bound most
     * recently.
     */
    lateinit var adapter: ItemPropItemAdapter
    lateinit var dialogDelegate: DialogDelegate

    override fun convert(helper: BaseViewHolder, item: ItemPropBean) {
        helper.setText(R.id.tv_prop,item.name)

        // The position is captured at bind time, and the chip click listener passes it on as
        // parentPosition.
        val position = helper.layoutPosition

        adapter = ItemPropItemAdapter()
        val mRecyclerView = helper.getView<RecyclerView>(R.id.rv)
        val manager = ChipsLayoutManager.newBuilder(mContext)
                .setOrientation(1)
                .build()
        // Recycled rows keep their decorations, so spacing is added only once per RecyclerView
        // instead of piling up on each bind.
        if (mRecyclerView.itemDecorationCount == 0) {
            val horizontal = mContext.resources.getDimensionPixelOffset(R.dimen.item_space)
            val vertical = mContext.resources.getDimensionPixelOffset(R.dimen.item_space)
            mRecyclerView.addItemDecoration(SpacingItemDecoration(horizontal, vertical))
        }
        mRecyclerView.layoutManager = manager
        adapter.bindToRecyclerView(mRecyclerView)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, itemPosition: Int) {
                dialogDelegate.selected(position,itemPosition)
            }

        })

        adapter.setNewData(item.option)
    }

    interface DialogDelegate{
        fun selected(parentPosition:Int,position:Int)
    }
}
