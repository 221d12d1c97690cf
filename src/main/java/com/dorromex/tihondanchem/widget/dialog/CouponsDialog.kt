/*
 * Shows a coupon list in a bottom sheet and passes the id of a coupon the user taps to claim to
 * the caller. The constructor builds the whole sheet, and the list starts with the bean's result
 * entries. A caller then calls show, reacts to getCoupons on its delegate, and can call
 * refreshView to swap in a new list.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.product.CouponsListAdapter
import com.dorromex.tihondanchem.ui.good.product.CouponsListBean
import org.jetbrains.anko.backgroundColorResource

class CouponsDialog(context: Context?,private val bean: CouponsListBean,var delegate: DialogDelegate
) {
    var mContext : Context? = context
    /**
     * A null context throws NullPointerException here, even though the parameter type allows null.
     */
    private val bottomSheet = BottomSheetDialog(context!!)
    private val view: View = View.inflate(context, R.layout.xpo_coupons, null)
    lateinit var adapter: CouponsListAdapter
    lateinit var recycler_view: RecyclerView
    var click_close: ImageView


    init {
        // With cancel turned off, back presses and outside taps do not close the sheet, so the
        // close icon is the only way to dismiss it.
        bottomSheet.setCancelable(false)
        // The view only gets a parent once it is set as content, so the transparent background on
        // that parent must come after this call.
        bottomSheet.setContentView(view)
        (view.parent as View).backgroundColorResource = R.color.transparent
        adapter = CouponsListAdapter()
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        click_close = view.findViewById(R.id.click_close)
        click_close.setOnClickListener {
           bottomSheet.dismiss()
        }

        adapter.setNewData(bean.result)
        adapter.setOnItemClickListener { adapter, view, position ->

        }

        // The id comes from the adapter's current data, so after refreshView it matches the list
        // on screen, not the bean passed at construction.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.click_get_coupons){
                delegate.getCoupons(this@CouponsDialog.adapter.data[position].id)
            }
        }



    }

    /**
     * This replaces the whole list and does not keep the sheet open or closed; visibility is
     * unchanged.
     */
    fun refreshView(bean1:CouponsListBean){
        adapter.setNewData(bean1.result)
    }

    fun show(){
        bottomSheet.show()
    }

    interface DialogDelegate {
        fun getCoupons(coupon_id:String)
    }
}
