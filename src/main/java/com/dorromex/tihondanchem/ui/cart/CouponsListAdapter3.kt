/*
 * Binds each coupon of a cart order into a row of the shared coupon layout, set up for choosing
 * rather than claiming. The claim label is hidden, a choose icon reflects isChoose, and the badge,
 * price text and usage condition follow amount_type and norm. Taps on click_get_coupons are
 * registered so the adapter's child-click listener can change the choice.
 */
package com.dorromex.tihondanchem.ui.cart

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean

class CouponsListAdapter3 : BaseQuickAdapter<CarSubmitOrderBean.ItemBean.CouponsBean, BaseViewHolder>(R.layout.item_coupons_list) {
    override fun convert(helper: BaseViewHolder, item: CarSubmitOrderBean.ItemBean.CouponsBean) {
        var tv = helper.getView<TextView>(R.id.tv_lingqu)
        // Both visibilities are set on every bind because rows are recycled and the layout is also
        // used elsewhere.
        tv.visibility = View.GONE
        var view = helper.getView<ImageView>(R.id.img_coupon_choose)
        view.visibility = View.VISIBLE
        // Each branch sets an image so a recycled row never keeps the previous coupon's state.
        if (item.isChoose) {
            view.setImageResource(R.mipmap.coupon_xuanze)
        } else {
            view.setImageResource(R.mipmap.coupon_weixuanze)
        }
        var tv_type = helper.getView<TextView>(R.id.tv_coupon_type)
        // For amount "10", type "2" shows the fuhao text then "10", and type "1" shows "10", a
        // space and the zhe text. Any other value, including an empty one, falls to the else
        // branch.
        when (item.amount_type) {
            "2" -> {
                tv_type.text = mContext.resources.getString(R.string.manjianquan)
                tv_type.setBackgroundResource(R.mipmap.bg_8)
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
            "1" -> {
                tv_type.text = mContext.resources.getString(R.string.zhekouquan)
                tv_type.setBackgroundResource(R.mipmap.bg_7)
                helper.setText(R.id.tv_coupons_price, item.amount + " " + mContext.resources.getString(R.string.zhe))
            }
            else -> {
                tv_type.text = mContext.resources.getString(R.string.tongyongquan)
                tv_type.setBackgroundResource(R.mipmap.bg_6)
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
        }
        helper.setText(R.id.tv_coupons_name, item.name)
        // This is an exact text match: "0" or "0.0" goes to the else branch and shows as a
        // threshold.
        if (item.norm == "0.00") {
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.wujinexianzhi))
        } else {
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.man) + " " + item.norm + " " + mContext.resources.getString(R.string.yuankeyong))
        }
        // Start and expire times are joined with "-" exactly as the server sent them.
        helper.setText(R.id.tv_time, mContext.resources.getString(R.string.shiyongqixian) + item.start_time + "-" + item.expire_time)
        helper.addOnClickListener(R.id.click_get_coupons)
    }
}
