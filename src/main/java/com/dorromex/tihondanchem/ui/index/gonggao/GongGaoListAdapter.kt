package com.dorromex.tihondanchem.ui.index.gonggao

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean

class GongGaoListAdapter:BaseQuickAdapter<MesListBean.ResultBean,BaseViewHolder>(R.layout.item_gonggao_list) {
    override fun convert(helper: BaseViewHolder, item: MesListBean.ResultBean) {
        val tvRead =helper.getView<View>(R.id.tv_isRead)
        if (LoginUtils.isLogin()) {
            if (item.is_read==0) {
                tvRead.visibility = View.VISIBLE

            } else {
                tvRead.visibility = View.GONE
            }
        } else{
            tvRead.visibility = View.GONE
        }
        helper.setText(R.id.tv_good_name,item.title)
        helper.setText(R.id.tv_good_time,item.create_time)
        helper.setText(R.id.im_pingjia_tupian,item.content)
    }
}
