/*
 * Shows a bottom sheet listing one order item's coupons and reports the coupon the user picks to a
 * DialogDelegate. The init block builds the sheet, loads bean.coupons into the adapter and wires
 * the listeners. Tapping an item's click_get_coupons child calls refreshData, which marks that
 * coupon as chosen and stores its index in chooseNum. Confirm then hands bean.coupons[chooseNum]
 * to chooseCoupons and closes the sheet. The sheet appears only after show is called.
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
import com.dorromex.tihondanchem.ui.cart.CouponsListAdapter3
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean
import org.jetbrains.anko.setBackgroundColorResource

class CouponsDialog3(
        context: Context?,
        bean: CarSubmitOrderBean.ItemBean,
        delegate: DialogDelegate
) {

    private val bottomSheet: BottomSheetDialog
    private val view: View
    /**
     * -1 means no coupon has been picked yet; any other value is an index into bean.coupons, set
     * only by refreshData.
     */
    var chooseNum = -1
    private val bean: CarSubmitOrderBean.ItemBean
    var mContext: Context?
    var delegate: DialogDelegate

    lateinit var recycler_view: RecyclerView
    lateinit var adapter: CouponsListAdapter3
    var click_close: ImageView
    lateinit var click_confirm: TextView

    init {
        this.mContext = context
        this.bean = bean
        this.delegate = delegate
        // The context must be non-null. Because the sheet is not cancelable, back presses and
        // outside taps do not close it, so only the close icon or a successful confirm dismisses
        // it.
        bottomSheet = BottomSheetDialog(context!!)
        bottomSheet.setCancelable(false)
        view = View.inflate(context, R.layout.xpo_coupons, null)
        bottomSheet.setContentView(view)
        (view.parent as View).setBackgroundColorResource(R.color.transparent)

        adapter = CouponsListAdapter3()
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        click_close = view.findViewById(R.id.click_close)
        click_close.setOnClickListener { bottomSheet.dismiss() }
        adapter.setNewData(bean.coupons)
        adapter.setOnItemClickListener { _, _, _ ->
        }
        // Only taps on the click_get_coupons child change the selection; the plain item click
        // above does nothing.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.click_get_coupons) {
                refreshData(position)
            }
        }

        val click_confirm: TextView = view.findViewById(R.id.click_confirm)
        this.click_confirm = click_confirm
        click_confirm.visibility = View.VISIBLE
        click_confirm.setOnClickListener {
            // Confirm is ignored until a coupon is chosen, so the index passed below always comes
            // from refreshData.
            if (chooseNum == -1) return@setOnClickListener
            this@CouponsDialog3.delegate.chooseCoupons(this@CouponsDialog3.bean.coupons[chooseNum])
            bottomSheet.dismiss()
        }
    }


    fun show() {
        bottomSheet.show()
    }

    /**
     * Sets isChoose on every coupon so that only the one at position is true. For example,
     * position 2 in a list of four gives false, false, true, false and sets chooseNum to 2. The
     * coupon objects are changed in place and passed to the adapter as a new list, so the redraw
     * shows the new marks. A position outside the list clears every mark and leaves chooseNum
     * unchanged.
     */
    fun refreshData(position: Int) {
        val newList = mutableListOf<CarSubmitOrderBean.ItemBean.CouponsBean>()
        for (index in 0 until bean.coupons.size) {
            val data = bean.coupons[index]
            if (index == position) {
                data.isChoose = true
                chooseNum = position
            } else {
                data.isChoose = false
            }
            newList.add(data)
        }
        adapter.setNewData(newList)
    }


    interface DialogDelegate {
        fun chooseCoupons(coupon: CarSubmitOrderBean.ItemBean.CouponsBean)
    }
}
