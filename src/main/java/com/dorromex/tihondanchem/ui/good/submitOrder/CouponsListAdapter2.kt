/*
 * Fills each coupon row of the order screen from a SubmitOrderBean.CouponsBean. It hides the claim
 * button, shows a chosen or unchosen icon from isChoose, and picks the label, background and price
 * format from amount_type. It then sets the name, the spending threshold and the validity period.
 * The threshold text treats only the exact string "0.00" as unlimited, so a value like "0" prints
 * as a "spend 0" rule.
 */
package com.dorromex.tihondanchem.ui.good.submitOrder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

/**
 * Selection lives in each item's isChoose field. Because convert only runs when a row is bound,
 * the owner must refresh the row after changing that field for the icon to follow.
 */
class CouponsListAdapter2 : BaseQuickAdapter<SubmitOrderBean.CouponsBean, BaseViewHolder>(R.layout.item_coupons_list) {

    override fun convert(helper: BaseViewHolder, item: SubmitOrderBean.CouponsBean) {
        //控件隐藏或显示
        //不显示底部领取按钮
        helper.getView<TextView>(R.id.tv_lingqu).visibility = View.GONE

        //显示最右侧选择图标
        val img_coupon_choose = helper.getView<ImageView>(R.id.img_coupon_choose)
        img_coupon_choose.visibility = View.VISIBLE
        // This branch only reads isChoose. Nothing here toggles it.
        if (item.isChoose) {
            img_coupon_choose.setImageResource(R.mipmap.coupon_xuanze)
        } else {
            img_coupon_choose.setImageResource(R.mipmap.coupon_weixuanze)
        }


        val tv_coupon_type = helper.getView<TextView>(R.id.tv_coupon_type)
        // Only "1" and "2" have their own branches. Any other amount_type falls through to the
        // general coupon label.
        when (item.amount_type) {
            "1" -> {
                //折扣券
                tv_coupon_type.text = mContext.resources.getString(R.string.zhekouquan)
                // A discount coupon shows the amount followed by the discount unit with a space
                // between, for example "8 " plus the unit, instead of a currency prefix.
                tv_coupon_type.setBackgroundResource(R.mipmap.bg_7)
                //金额
                helper.setText(R.id.tv_coupons_price, item.amount + " " + mContext.resources.getString(R.string.zhe))
            }
            "2" -> {
                //满减券
                tv_coupon_type.text = mContext.resources.getString(R.string.manjianquan)
                // A spend-and-save coupon puts the currency sign directly before the amount, with
                // no space.
                tv_coupon_type.setBackgroundResource(R.mipmap.bg_8)

                //货币符号
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
            else -> {
                //通用券
                tv_coupon_type.text = mContext.resources.getString(R.string.tongyongquan)
                // The general branch formats the price exactly like the spend-and-save one and
                // differs only in label and background.
                tv_coupon_type.setBackgroundResource(R.mipmap.bg_6)
                //货币符号
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
        }

        //卡券名称
        helper.setText(R.id.tv_coupons_name, item.name)

        //卡券限制规则
        if (item.norm == "0.00") {
            //无限制直接使用
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.wujinexianzhi))
        } else {
            //比如满1000可用
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.man) + " " + item.norm + " " + mContext.resources.getString(R.string.yuankeyong))
        }

        //时间
        helper.setText(R.id.tv_time, mContext.resources.getString(R.string.shiyongqixian) + item.start_time + "-" + item.expire_time)

        // A tap on click_get_coupons goes to the adapter's item-child-click listener along with
        // the row position. The hosting screen decides what selection does there.
        helper.addOnClickListener(R.id.click_get_coupons)
    }
}
