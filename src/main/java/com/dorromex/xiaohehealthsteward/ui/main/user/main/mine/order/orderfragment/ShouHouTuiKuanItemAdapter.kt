/*
 * Binds one after-sales refund record per row: it shows the refund number, maps refund_status to a
 * status text and at most one visible action button, and fills a nested list with the record's
 * orderItem entries. Rows are recycled, so convert first resets every button to grey and hidden,
 * then reveals only what the status needs. Taps on the three buttons go to BaseQuickAdapter's
 * item-child click listener.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.mine.shouhou.ShouHouTuiKuanItemKidAdapter

class ShouHouTuiKuanItemAdapter : BaseQuickAdapter<ShouHouTuiKuanItemBean.ResultBean, BaseViewHolder>(R.layout.item_shouhou_tuikuan){
    lateinit var iReduceListener: IReduceListener
    /**
     * Reassigned on every bind, so after scrolling it holds the kid adapter of the most recently
     * bound row.
     */
    lateinit var myOrderItemKidAdapter: ShouHouTuiKuanItemKidAdapter

    override fun convert(helper: BaseViewHolder, item: ShouHouTuiKuanItemBean.ResultBean) {
        helper.setText(R.id.tv_order_sn,mContext.resources.getString(R.string.shouhoudanhao)+"："+item.refund_sn)

        val tvState = helper.getView<TextView>(R.id.tv_state)

        // These three ids carry different actions depending on status, so a child-click handler
        // that gets only the id must check the row's refund_status or the button's text.
        helper.addOnClickListener(R.id.tv_handle)
        helper.addOnClickListener(R.id.tv_including)
        helper.addOnClickListener(R.id.tv_logistics)

        val tvBtn1 = helper.getView<TextView>(R.id.tv_handle)
        val tvBtn2 = helper.getView<TextView>(R.id.tv_including)
        val tvBtn3 = helper.getView<TextView>(R.id.tv_logistics)

        // Reset to the grey look because status 101 turns tvBtn3 red, and a recycled view would
        // otherwise keep that style on a row with another status.
        tvBtn1.setTextColor(Color.parseColor("#666666"))
        tvBtn1.setBackgroundResource(R.drawable.radio_15_cccccc)
        tvBtn2.setTextColor(Color.parseColor("#666666"))
        tvBtn2.setBackgroundResource(R.drawable.radio_15_cccccc)
        tvBtn3.setTextColor(Color.parseColor("#666666"))
        tvBtn3.setBackgroundResource(R.drawable.radio_15_cccccc)

        // All buttons start hidden. Statuses -2, 201 and 202 reveal none, and a refund_status not
        // listed below leaves every button hidden and tvState unchanged.
        tvBtn1.visibility= View.GONE
        tvBtn2.visibility= View.GONE
        tvBtn3.visibility= View.GONE

        when(item.refund_status){//-2=用户取消售后；-1=拒绝申请；0=已申请，待商家同意退款；101=商家同意申请，待用户退货；201=买家退货，待商家退款；202=商家同意退款，待财务退款：；303=退款失败；500=售后完成；
            "-2"->{tvState.text = mContext.resources.getString(R.string.yonghuquxiaoshouhou) }
            "-1"->{
                tvState.text = mContext.resources.getString(R.string.shouhoubohui)
                tvBtn3.visibility= View.VISIBLE
                tvBtn3.text = mContext.resources.getString(R.string.chongxinshenqing)
            }
            "0"->{ if(item.refund_type == "1"){
                tvState.text = mContext.resources.getString(R.string.tuikuandaishenhe)
            }else{
                tvState.text = mContext.resources.getString(R.string.shouhoudaishenhe)
            }
                tvBtn3.visibility= View.VISIBLE
                tvBtn3.text = mContext.resources.getString(R.string.quxiaoshenqing)
            }
            "101"->{ tvState.text = mContext.resources.getString(R.string.tongyidaituihuo)
                tvBtn3.visibility= View.VISIBLE
                tvBtn3.text = mContext.resources.getString(R.string.tianxiedanhao)
                tvBtn3.setTextColor(Color.parseColor("#E1251B"))
                tvBtn3.setBackgroundResource(R.drawable.radio_15_e1251b)
            }
            "201"->{ tvState.text = mContext.resources.getString(R.string.yituihuodaifahuo) }
            "202"->{ tvState.text = mContext.resources.getString(R.string.yituihuodaituikuan) }
            "303"->{ tvState.text = mContext.resources.getString(R.string.tuikuanshibaiqinglianxishangjia)
                tvBtn3.visibility= View.VISIBLE
                tvBtn3.text = mContext.resources.getString(R.string.lianxishangjia)
            }
            "500"->{ tvState.text = mContext.resources.getString(R.string.shouhouwancheng)
                tvBtn2.visibility= View.VISIBLE
                tvBtn2.text = mContext.resources.getString(R.string.shanchudingdan) }
        }
        val recyclerView=helper.getView<RecyclerView>(R.id.rcy_shouhou)
        // A new kid adapter on every bind, so items from a recycled row's previous data are not
        // reused.
        myOrderItemKidAdapter= ShouHouTuiKuanItemKidAdapter()
        // Vertical scrolling is turned off so that drags inside the row scroll the outer list
        // instead.
        recyclerView.layoutManager= object : LinearLayoutManager(mContext, VERTICAL, false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.adapter=myOrderItemKidAdapter
        recyclerView.clearFocus()
        recyclerView.isFocusable=false
        // A frozen layout ignores touch and scroll events, so the nested list stays passive inside
        // the row.
        recyclerView.isLayoutFrozen=true
        myOrderItemKidAdapter.setNewData(item.orderItem)
    }


    /**
     * Carries the tapped text, the child view, its position and the parent row's position. convert
     * never calls it.
     */
    interface IReduceListener {
        fun onItemChildClickListener(text: String,view: View, position: Int,parentPosition:Int)
    }

}
