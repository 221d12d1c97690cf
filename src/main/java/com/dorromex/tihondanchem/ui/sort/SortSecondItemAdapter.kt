/*
 * Binds each second-level category row as an expandable section with its own nested list of
 * third-level entries. Every bind creates a new SortThirdItemAdapter. When the item is open, that
 * adapter gets a leading "all" entry followed by the children, and the header is highlighted.
 * Otherwise the nested list is emptied and the header is dimmed. Header clicks are only registered
 * as child clicks for the owning view to handle, while taps on nested entries open
 * CategoryGoodActivity.
 */
package com.dorromex.tihondanchem.ui.sort

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.sort.category.CategoryGoodActivity

class SortSecondItemAdapter : BaseQuickAdapter<SortSecondBean, BaseViewHolder>(R.layout.item_product_type_layout) {

    /**
     * Overwritten on every convert call, so it only refers to the most recently bound row's nested
     * adapter.
     */
    private lateinit var thirdAdapter: SortThirdItemAdapter

    override fun convert(helper: BaseViewHolder?, item: SortSecondBean?) {

        // A new adapter per bind keeps recycled rows from sharing nested data or click handlers.
        thirdAdapter = SortThirdItemAdapter()

        val recycleView = helper?.getView<RecyclerView>(R.id.product_recycle)
        recycleView?.layoutManager = LinearLayoutManager(mContext)
        recycleView?.adapter = thirdAdapter
        recycleView?.clearFocus()
        recycleView?.isFocusable = false

        item?.let {

            val statusImg = helper?.getView<ImageView>(R.id.image_open_status)
            val name = helper?.getView<TextView>(R.id.tv_classic_name)
            val line = helper?.getView<View>(R.id.view_line)

            if (it.isOpen) {

                val list = ArrayList<SortThirdBean>()

                // Leading "all" entry for the whole second-level category
                val thirdBean = SortThirdBean()
                thirdBean.name = mContext.resources.getString(R.string.quanbu)
                thirdBean.id = "000000"
                list.add(thirdBean)

                // Children follow the single "all" entry, so nested position p maps to child index
                // p - 1.
                list.addAll(it.child)

                thirdAdapter.setNewData(list)

                statusImg?.setImageResource(R.mipmap.icon_up)
                name?.setTextColor(Color.parseColor("#1571FA"))
                name?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                line?.visibility = View.VISIBLE
            } else {
                // Passing null clears the nested list, so a recycled view does not keep showing
                // another row's entries.
                thirdAdapter.setNewData(null)
                statusImg?.setImageResource(R.mipmap.icon_down)
                name?.setTextColor(Color.parseColor("#999999"))
                name?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                line?.visibility = View.GONE
            }

        }
        helper?.setText(R.id.tv_classic_name, item?.name)
        // Only registers the header area for the owning adapter's child-click listener.
        helper?.addOnClickListener(R.id.ll_click_second)

        thirdAdapter.setOnItemClickListener { adapter, view, p ->
            val intent = Intent(mContext, CategoryGoodActivity::class.java)
            // Position 0 is the "all" entry, which opens the whole second-level category by the
            // item's own id, not by the entry's placeholder id.
            if (p == 0) {
                intent.putExtra("cid", item?.id)
                intent.putExtra("title", mContext.resources.getString(R.string.quanbu))
            } else {
                item?.child?.let {
                    // Example: tapping nested position 2 sends child[1]'s id and name.
                    intent.putExtra("cid", it[p - 1].id)
                    intent.putExtra("title", it[p - 1].name)
                }
            }

            mContext.startActivity(intent)
        }
    }
}
