/*
 * Renders each attribute group as a title above a nested vertical list of key-value options. It
 * builds a fresh GoodDetailShuXingSecondAdapter for every row it binds.
 */
package com.dorromex.tihondanchem.ui.good.product

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class GoodDetailShuXingAdapter : BaseQuickAdapter<ProductBean.Item_attr, BaseViewHolder>(R.layout.item_good_detail_shuxing) {

    /**
     * Refers only to the nested adapter of the last bound row, because each convert call replaces
     * it.
     */
    private lateinit var adapter: GoodDetailShuXingSecondAdapter

    override fun convert(helper: BaseViewHolder, item: ProductBean.Item_attr) {

        adapter = GoodDetailShuXingSecondAdapter()
        val rv_bottom = helper.getView<RecyclerView>(R.id.rv_list)
        rv_bottom?.layoutManager = LinearLayoutManager(mContext)
        rv_bottom?.adapter = adapter
        // Clearing focus and making the inner list non-focusable keeps it from taking focus away
        // from the outer list.
        rv_bottom?.clearFocus()
        rv_bottom?.isFocusable = false
        adapter.setNewData(item.option)

        helper.setText(R.id.tv_title, item.cname)

    }
}
