/*
 * Binds one comment per row of a list: it turns the comment's image URLs into a nine-image grid,
 * loads the avatar, shows a masked nickname, draws a five-icon star rating and sets the text.
 * convert runs each time a row is bound and writes every view it touches on each call. Because of
 * that, a recycled row never keeps a previous comment's images, name or stars.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.evaluate.CommentBean
import com.dorromex.tihondanchem.ui.good.evaluate.ImageAdapter
import com.dorromex.tihondanchem.util.ImageLoader
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView

/**
 * Rows are inflated from item_user_evaluate, which must contain every view id that convert looks
 * up.
 */
class EvaluateAdapter : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_user_evaluate) {

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        val nineGridView = helper.getView(R.id.grid_view2) as NineGridView
        val imgs = ArrayList<ImageInfo>()
        // Each URL becomes one ImageInfo whose thumbnail and full-size URL are the same string, so
        // the grid and any enlarged view load the same image; an empty image list gives an empty
        // grid.
        item.image.forEach {
            val info = ImageInfo()
            info.thumbnailUrl = it
            info.bigImageUrl = info.thumbnailUrl
            imgs.add(info)
        }
        // A new ImageAdapter is built on every bind, so the grid only ever holds this row's
        // images.
        val adapter = ImageAdapter(mContext, imgs)
        nineGridView.adapter = adapter
        nineGridView.setSingleImageSize(260)// 单张图片的大小
        nineGridView.setSingleImageRatio(1f)// 单张图片的缩放值

        ImageLoader.loadHead(mContext, helper.getView(R.id.iv_logo), item.avatar)
        // Nickname masking: a null or empty name shows nothing and a single character is shown as
        // is. A longer name keeps only its first and last characters around two asterisks, e.g.
        // abc becomes a**c and ab becomes a**b.
        if (item.nickname == null || item.nickname.isEmpty()) {
            helper.setText(R.id.tv_account, "")
        } else {
            if (item.nickname.length < 2) {
                helper.setText(R.id.tv_account, item.nickname)
            } else {
                helper.setText(R.id.tv_account,item.nickname.substring(0, 1)+"**"+item.nickname.substring(item.nickname.length - 1, item.nickname.length))
            }
        }
        // The five star views are set as a group. Every branch below makes all five visible, then
        // gives the first N pj_xx_s and the rest pj_xx_n, where N is taken from star_amount.
        val ivScore1 = helper.getView(R.id.iv_score1) as ImageView
        val ivScore2 = helper.getView(R.id.iv_score2) as ImageView
        val ivScore3 = helper.getView(R.id.iv_score3) as ImageView
        val ivScore4 = helper.getView(R.id.iv_score4) as ImageView
        val ivScore5 = helper.getView(R.id.iv_score5) as ImageView
        // star_amount is compared as a string, so only the exact values 1 to 5 pick their own
        // branch; for example 3 gives three pj_xx_s followed by two pj_xx_n.
        if (item.star_amount=="1"){
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_n)
            ivScore3.setImageResource(R.mipmap.pj_xx_n)
            ivScore4.setImageResource(R.mipmap.pj_xx_n)
            ivScore5.setImageResource(R.mipmap.pj_xx_n)
        }else if (item.star_amount=="2"){
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_s)
            ivScore3.setImageResource(R.mipmap.pj_xx_n)
            ivScore4.setImageResource(R.mipmap.pj_xx_n)
            ivScore5.setImageResource(R.mipmap.pj_xx_n)
        }else if (item.star_amount=="3"){
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_s)
            ivScore3.setImageResource(R.mipmap.pj_xx_s)
            ivScore4.setImageResource(R.mipmap.pj_xx_n)
            ivScore5.setImageResource(R.mipmap.pj_xx_n)
        }else if (item.star_amount=="4"){
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_s)
            ivScore3.setImageResource(R.mipmap.pj_xx_s)
            ivScore4.setImageResource(R.mipmap.pj_xx_s)
            ivScore5.setImageResource(R.mipmap.pj_xx_n)
        }else if (item.star_amount=="5"){
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_s)
            ivScore3.setImageResource(R.mipmap.pj_xx_s)
            ivScore4.setImageResource(R.mipmap.pj_xx_s)
            ivScore5.setImageResource(R.mipmap.pj_xx_s)
        }else{
            helper.setVisible(R.id.iv_score1,true)
            helper.setVisible(R.id.iv_score2,true)
            helper.setVisible(R.id.iv_score3,true)
            helper.setVisible(R.id.iv_score4,true)
            helper.setVisible(R.id.iv_score5,true)
            ivScore1.setImageResource(R.mipmap.pj_xx_s)
            ivScore2.setImageResource(R.mipmap.pj_xx_n)
            ivScore3.setImageResource(R.mipmap.pj_xx_n)
            ivScore4.setImageResource(R.mipmap.pj_xx_n)
            ivScore5.setImageResource(R.mipmap.pj_xx_n)
        }
        helper.setText(R.id.tv_content, item.content)
    }
}
