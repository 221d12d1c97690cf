/*
 * Binds each goods line of a cart order summary: thumbnail, name, spec, quantity and price as
 * given, plus the original price shown after a string resource and struck through.
 */
package com.dorromex.tihondanchem.ui.cart

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean

class CarSubmitOrderAdapter : BaseQuickAdapter<CarSubmitOrderBean.ItemBean.GoodsListBean, BaseViewHolder>(R.layout.item_car_submit_order) {

    override fun convert(helper: BaseViewHolder, item: CarSubmitOrderBean.ItemBean.GoodsListBean) {
        val iv_icon: ImageView = helper.getView(R.id.iv_icon)
        ImageLoader.loadImage(mContext, iv_icon, item.thumb)
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_guige, item.spec)
        helper.setText(R.id.tv_number, item.quantity)
        helper.setText(R.id.tv_price, item.price)


        val oldMoney: TextView = helper.getView(R.id.tv_mprice)
        oldMoney.setText(mContext.resources.getString(R.string.fuhao) + item.mprice)//划掉

        // setPaintFlags replaces the view's existing paint flags with the strike-through flag
        // alone, rather than adding it to them.
        oldMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)

    }

}
