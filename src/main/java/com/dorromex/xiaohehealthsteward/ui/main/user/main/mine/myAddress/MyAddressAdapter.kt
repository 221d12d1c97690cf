/*
 * Binds each address to a row: name, mobile masked by QTUtils.hideMiddleMobile, and area followed
 * directly by address, so area "A" and address "B" show as "AB".
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.QTUtils

class MyAddressAdapter : BaseQuickAdapter<MyAddressBean, BaseViewHolder>(R.layout.item_my_address) {

    override fun convert(helper: BaseViewHolder, item: MyAddressBean) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_mobile, QTUtils.hideMiddleMobile(item.mobile))
        helper.setText(R.id.tv_address, item.area + item.address)

        val tv_is_default = helper.getView<TextView>(R.id.tv_is_default)
        // "0" hides the default tag and "1" shows it; any other value leaves its visibility as it
        // was.
        when (item.is_default) {
            "0" -> tv_is_default.visibility = View.GONE
            "1" -> tv_is_default.visibility = View.VISIBLE
            else -> {
            }
        }

        // Lets the activity's child-click listener receive delete and edit taps.
        helper.addOnClickListener(R.id.ll_delete)
        helper.addOnClickListener(R.id.ll_edit)
    }
}
