/*
 * Binds each coupon row in a RecyclerView list. It sets the claim button's label and background
 * from is_have, and picks the type label, badge and price format from amount_type. It then prints
 * the minimum-spend text and the validity period. Taps on click_get_coupons are only registered
 * here; the host handles them through the adapter's child-click listener.
 */
package com.dorromex.tihondanchem.ui.good.product

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class CouponsListAdapter : BaseQuickAdapter<CouponsListBean.ResultBean, BaseViewHolder>(R.layout.item_coupons_list) {
    override fun convert(helper: BaseViewHolder, item: CouponsListBean.ResultBean) {
        val mTvLingqu = helper.getView<TextView>(R.id.tv_lingqu)
        // Only an is_have of 1 shows the claimed label on a grey background; 0 or any other value
        // shows the claim label.
        if (item.is_have == 1) {
            mTvLingqu.text = mContext.resources.getString(R.string.yilingqu)
            mTvLingqu.setBackgroundResource(R.drawable.radio_4_d2d2d2)
        } else {
            mTvLingqu.text = mContext.resources.getString(R.string.lingqu)
            mTvLingqu.setBackgroundResource(R.drawable.radio_4_e85252)
        }

        val mCouponTypeTv = helper.getView<TextView>(R.id.tv_coupon_type)

        // "1": discount coupon, "2": spend-and-save coupon, anything else: general coupon
        when (item.amount_type) {
            "1" -> {
                mCouponTypeTv.text = mContext.resources.getString(R.string.zhekouquan)
                mCouponTypeTv.setBackgroundResource(R.mipmap.bg_7)
                // Discount coupons put the amount before the unit text, so an amount of "8.5"
                // prints "8.5", a space, then the unit string.
                helper.setText(R.id.tv_coupons_price, item.amount + " " + mContext.resources.getString(R.string.zhe))
            }
            "2" -> {
                mCouponTypeTv.text = mContext.resources.getString(R.string.manjianquan)
                mCouponTypeTv.setBackgroundResource(R.mipmap.bg_8)
                // Money-style coupons put the currency symbol first, so an amount of "20" prints
                // the symbol followed by "20".
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
            else -> {
                mCouponTypeTv.text = mContext.resources.getString(R.string.tongyongquan)
                mCouponTypeTv.setBackgroundResource(R.mipmap.bg_6)
                helper.setText(R.id.tv_coupons_price, mContext.resources.getString(R.string.fuhao) + item.amount)
            }
        }



        helper.setText(R.id.tv_coupons_name, item.name)
        // This is an exact string match, so only "0.00" counts as no minimum; "0" or an empty norm
        // shows the minimum-spend text instead.
        if (item.norm == "0.00") {
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.wujinexianzhi))
        } else {
            helper.setText(R.id.tv_coupons_norm, mContext.resources.getString(R.string.man) + " " + item.norm + " " + mContext.resources.getString(R.string.yuankeyong))
        }
        // Both times are printed exactly as received, joined by a hyphen.
        helper.setText(R.id.tv_time, item.start_time + "-" + item.expire_time)
        helper.addOnClickListener(R.id.click_get_coupons)
    }
}
