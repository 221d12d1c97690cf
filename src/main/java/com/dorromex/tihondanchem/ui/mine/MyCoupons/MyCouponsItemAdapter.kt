/*
 * Binds one item_my_coupons row in three stages. First, amount_type picks the type label, accent
 * colour, border, amount text and header background. Next, status and is_expire may override that
 * look with grey and a stamp image. Last, the norm text, name and date range are set.
 * click_lijishiyong is registered as a child click, so the list's child-click listener decides
 * what a tap on it does.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.QTUtils
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class MyCouponsItemAdapter : BaseQuickAdapter<MyCouponsItemBean.ResultBean, BaseViewHolder>(R.layout.item_my_coupons){
    override fun convert(helper: BaseViewHolder, item: MyCouponsItemBean.ResultBean) {
      val tvCouponsType=helper.getView<TextView>(R.id.tv_coupons_type)
        val quickInfo=helper.getView<TextView>(R.id.click_lijishiyong)
        val topConstraintLayout=helper.getView<LinearLayout>(R.id.image_back_layout)
        val imgLogo=helper.getView<ImageView>(R.id.coupons_image_logo)
        // Every branch sets the same six properties, so a recycled row never keeps the look of the
        // coupon it showed before.
        when{
            // Type "1" puts the suffix after the amount. Type "2" puts the sign before it. Any
            // other type shows no amount text.
            item.amount_type=="1" ->{
                tvCouponsType.text=mContext.resources.getString(R.string.zhekouquan)
                tvCouponsType.textColor = Color.parseColor("#1572fa")
                quickInfo.textColor = Color.parseColor("#1572fa")
                tvCouponsType.backgroundResource = R.drawable.radio_2_1571fa_line
                helper.setText(R.id.tv_coupons_amount,item.amount+mContext.resources.getString(R.string.zhe))
                topConstraintLayout.backgroundResource = R.mipmap.my_coupons_lan

            }
            item.amount_type=="2" ->{
                tvCouponsType.text=mContext.resources.getString(R.string.manjianquan)
                tvCouponsType.textColor = Color.parseColor("#e85252")
                quickInfo.textColor = Color.parseColor("#e85252")
                tvCouponsType.backgroundResource = R.drawable.radio_2_e85252_line
                helper.setText(R.id.tv_coupons_amount,mContext.resources.getString(R.string.fuhao)+item.amount)
                topConstraintLayout.backgroundResource = R.mipmap.my_coupons_hong
            }
            else->{
                tvCouponsType.text=mContext.resources.getString(R.string.tongyongquan)
                tvCouponsType.textColor = Color.parseColor("#feb95f")
                quickInfo.textColor = Color.parseColor("#feb95f")
                tvCouponsType.backgroundResource = R.drawable.radio_2_feb95f_line
                helper.setText(R.id.tv_coupons_amount,"")
                topConstraintLayout.backgroundResource = R.mipmap.my_coupons_huang
            }
        }
        // Status "1" is tested first, so a coupon that also has is_expire "1" shows the
        // icon_yishiyong stamp. This branch greys the label and header but keeps the type text and
        // amount. QTUtils.isEnglish chooses between the two stamp images.
        if(item.status=="1"){
            tvCouponsType.textColor = Color.parseColor("#999999")
            quickInfo.visibility=View.GONE
            tvCouponsType.backgroundResource = R.drawable.radio_2_999999_line
            topConstraintLayout.backgroundResource = R.mipmap.my_coupons_hui
           val isEnglish=QTUtils.isEnglish()
            if(isEnglish){
                imgLogo.backgroundResource = R.mipmap.icon_yishiyong_english
            }else{
                imgLogo.backgroundResource = R.mipmap.icon_yishiyong
            }
            imgLogo.visibility=View.VISIBLE
        }else if(item.is_expire()=="1"){
            topConstraintLayout.backgroundResource = R.mipmap.my_coupons_hui
            quickInfo.visibility=View.GONE
            tvCouponsType.textColor = Color.parseColor("#999999")
            tvCouponsType.backgroundResource = R.drawable.radio_2_999999_line
            val isEnglish=QTUtils.isEnglish()
            if(isEnglish){
                imgLogo.backgroundResource = R.mipmap.icon_yiguoqi_english
            }else{
                imgLogo.backgroundResource = R.mipmap.icon_yiguoqi
            }
            imgLogo.visibility=View.VISIBLE
        }else{
            // This path must reset both visibilities, because a recycled row may still carry the
            // stamp and the hidden button from a greyed coupon.
            imgLogo.visibility=View.GONE
            quickInfo.visibility=View.VISIBLE
        }
        // The match is an exact string test. "100.00" shows man, " 100.00 ", yuankeyong, and "0"
        // or "0.0" also take that path instead of the wujinexianzhi text.
        if(item.norm.equals("0.00")){
            helper.setText(R.id.tv_coupons_norm,mContext.resources.getString(R.string.wujinexianzhi))
        }else{
            helper.setText(R.id.tv_coupons_norm,mContext.resources.getString(R.string.man)+" "+item.norm+" "+mContext.resources.getString(R.string.yuankeyong) )
        }
        helper.setText(R.id.tv_coupons_name,item.name)
        // Times are joined with a bare "-", so two empty fields show just "-".
        helper.setText(R.id.tv_coupons_time,item.start_time+"-"+item.expire_time)
        helper.addOnClickListener(R.id.click_lijishiyong)
    }
}
