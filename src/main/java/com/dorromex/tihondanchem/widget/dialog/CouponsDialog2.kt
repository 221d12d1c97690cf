/*
 * Lets the user pick one coupon from an order's coupon list in a bottom sheet and returns it to
 * the caller on confirm. Tapping a row's coupon button calls refreshData, which marks that coupon
 * chosen and clears the others on the bean's own items. It also stores the chosen index in
 * chooseNum. The confirm button reads that index back from bean.coupons, passes the coupon to
 * chooseCoupons, and closes the sheet.
 */
package com.dorromex.tihondanchem.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.submitOrder.CouponsListAdapter2
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderBean
import org.jetbrains.anko.backgroundColorResource

//确认订单优惠券
class CouponsDialog2(context: Context?,private val bean: SubmitOrderBean,var delegate: DialogDelegate
) {
    var mContext : Context? = context
    /**
     * -1 means no coupon is chosen yet, and confirm does nothing while it holds this value.
     */
    var chooseNum = -1
    private val bottomSheet = BottomSheetDialog(context!!)
    private val view: View = View.inflate(context, R.layout.xpo_coupons, null)
    lateinit var adapter: CouponsListAdapter2
    lateinit var recycler_view: RecyclerView
    var click_close: ImageView
    lateinit var click_confirm : TextView


    init {
        bottomSheet.setCancelable(false)
        bottomSheet.setContentView(view)
        (view.parent as View).backgroundColorResource = R.color.transparent
        adapter = CouponsListAdapter2()
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        click_close = view.findViewById(R.id.click_close)
        click_close.setOnClickListener {
            bottomSheet.dismiss()
        }

        adapter.setNewData(bean.coupons)
        adapter.setOnItemClickListener { adapter, view, position ->

        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.click_get_coupons){

               refreshData(position)
            }
        }

        click_confirm = view.findViewById(R.id.click_confirm)
        // The shared layout is also used by the plain coupon sheet, so the confirm button is made
        // visible here.
        click_confirm.visibility = View.VISIBLE
        click_confirm.setOnClickListener {
            // Until a coupon is tapped, confirm neither calls the delegate nor closes the sheet.
            if (chooseNum == -1) return@setOnClickListener
            // chooseNum indexes bean.coupons, so the returned coupon is the same object whose
            // isChoose refreshData set to true.
            delegate.chooseCoupons(bean.coupons[chooseNum])
            bottomSheet.dismiss()
        }



    }

    fun show(){
        bottomSheet.show()
    }

    /**
     * For example, with four coupons and position 2, items 0, 1 and 3 get isChoose false, item 2
     * gets true, and chooseNum becomes 2. The same item objects are collected into a new list and
     * handed to the adapter, so every row redraws with its new flag.
     */
    fun refreshData(position:Int){
        var list = ArrayList<SubmitOrderBean.CouponsBean>()
        for (i in bean.coupons.indices){
            val item = bean.coupons[i]
            if (i == position){
                item.isChoose = true
                chooseNum = position
            }else{
                item.isChoose = false
            }
            list.add(item)
        }
        adapter.setNewData(list)
    }

    interface DialogDelegate {
        fun chooseCoupons(coupon:SubmitOrderBean.CouponsBean)
    }
}
