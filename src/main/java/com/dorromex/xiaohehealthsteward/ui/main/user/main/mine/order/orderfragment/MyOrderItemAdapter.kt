/*
 * Binds one order into an order-list row: the order number, item count and total, a status label,
 * up to four action buttons, and a nested list of the order's line items. convert first puts all
 * four buttons back into a hidden, grey state. A when on o_status then decides which buttons
 * appear and with what text and accent, sometimes also checking refund_info.refund_status,
 * delivery_type, is_settle and per-item refund fields. Button taps are registered as child clicks,
 * so the host receives them through BaseQuickAdapter's item-child-click callback. Each bind
 * creates a fresh MyOrderItemKidAdapter and fills it with item.orderItem.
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
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Rows inflate R.layout.item_order, and BaseQuickAdapter reuses view holders, so convert must set
 * or reset every view state it touches.
 */
class MyOrderItemAdapter : BaseQuickAdapter<MyOrderItemBean.ResultBean, BaseViewHolder>(R.layout.item_order) {
    /**
     * Reassigned on every convert call, so after scrolling it refers to the nested adapter of
     * whichever row was bound last, not to any particular row.
     */
    lateinit var  myOrderItemKidAdapter: MyOrderItemKidAdapter
    /**
     * Runs for each bound position; because the holder may still show a previous order's buttons
     * and label, the resets below must run before the status switch.
     */
    override fun convert(helper: BaseViewHolder, item: MyOrderItemBean.ResultBean) {
        // The order number is prefixed with a localized label and a full-width colon.
        helper.setText(R.id.tv_orderNumber,mContext.resources.getString(R.string.dingdanbianhao)+"："+item.order_sn)
        val tv_youhui = helper.getView<TextView>(R.id.tv_youhui)
        val freight = item.total_price.toDouble() - item.delivery_fee.toDouble()
        // Builds the item-count summary from several resource strings around total_quantity; the
        // amount itself goes into tv_priceL separately.
        tv_youhui.text = mContext.resources.getString(R.string.gong)+item.total_quantity+mContext.resources.getString(R.string.jian)+mContext.resources.getString(R.string.shangpin)+"  "+mContext.resources.getString(R.string.heji)+mContext.resources.getString(R.string.fuhao)
        val tv_priceL =  helper.getView<TextView>(R.id.tv_priceL)
        tv_priceL.text = item.total_amount
        val tv_state = helper.getView<TextView>(R.id.tv_state)
        // Cleared so that a status code matched by no branch below shows an empty label instead of
        // the recycled row's old status.
        tv_state.text = ""
        // Registering these ids routes taps to the adapter's child-click listener with the row
        // position; the text of each button changes per status below, so the id alone does not
        // identify the action.
        helper.addOnClickListener(R.id.btn_0)
        helper.addOnClickListener(R.id.btn_1)
        helper.addOnClickListener(R.id.btn_2)
        helper.addOnClickListener(R.id.btn_3)
        val btn0 = helper.getView<TextView>(R.id.btn_0)
        val btn1 = helper.getView<TextView>(R.id.btn_1)
        val btn2 = helper.getView<TextView>(R.id.btn_2)
        val btn3 = helper.getView<TextView>(R.id.btn_3)
        // Default grey style for every button; branches only override the accent button, so
        // without this reset a red or orange background would leak into a recycled row.
        btn0.textColor = Color.parseColor("#666666")
        btn0.backgroundResource  = R.drawable.radio_15_cccccc
        btn1.textColor = Color.parseColor("#666666")
        btn1.backgroundResource = R.drawable.radio_15_cccccc
        btn2.textColor = Color.parseColor("#666666")
        btn2.backgroundResource = R.drawable.radio_15_cccccc
        btn3.textColor = Color.parseColor("#666666")
        btn3.backgroundResource = R.drawable.radio_15_cccccc
        // All buttons start hidden and each branch turns on only what it needs, so an unlisted
        // status leaves the row with no buttons.
        btn0.visibility = View.GONE
        btn1.visibility = View.GONE
        btn2.visibility = View.GONE
        btn3.visibility = View.GONE
        // Handled codes are 0, 101, 102, 200, 201, 202, 205 and 401; any other value keeps the
        // reset state above.
        when(item. o_status ){
            "0" ->{
                // Status 0: btn2 cancels and btn3 pays, and btn3 gets the red accent.
                tv_state.text = mContext.resources.getString(R.string.daifukuan)
                btn2.visibility = View.VISIBLE
                btn2.text = mContext.resources.getString(R.string.quxiaodingdan)
                btn3.visibility = View.VISIBLE
                btn3.text = mContext.resources.getString(R.string.lijifukuan)
                btn3.textColor = Color.parseColor("#E85252")
                btn3.backgroundResource = R.drawable.radio_15_e85252
            }
            //            已超时
            "101"  ->{
                // Status 101 and 102 build identical rows: a cancelled label and a single grey
                // delete button.
                tv_state.text = mContext.resources.getString(R.string.yiquxiao)
                btn3.visibility = View.VISIBLE
                btn3.text = mContext.resources.getString(R.string.shanchudingdan)
            }
            //            用户取消
            "102" -> {
                tv_state.text = mContext.resources.getString(R.string.yiquxiao)
                btn3.visibility = View.VISIBLE
                btn3.text = mContext.resources.getString(R.string.shanchudingdan)
            }
            "200" ->{
                // Status 200: the label is fixed here, and the buttons depend on whether a refund
                // record exists.
                tv_state.text = mContext.resources.getString(R.string.daifahuo)
//                申请退款
                if(item.refund_info ==null ){
                    btn2.visibility = View.VISIBLE
                    btn2.text = mContext.resources.getString(R.string.shenqingtuikuan)
                    btn3.visibility = View.VISIBLE
                    btn3.text = mContext.resources.getString(R.string.tixingfahuo)
                    btn3.textColor = Color.parseColor("#FEB95F")
                    btn3.backgroundResource = R.drawable.radio_15_feb95f
                }else{
//                    退款状态：0申请中 -1拒绝 -2同意 500售后完成
                    when(item.refund_info!!.refund_status){
                        "0" ->{
//                            取消申请
                            btn3.visibility = View.VISIBLE
                            // Refund status 0: only the cancel-request button shows, in red; btn2
                            // stays hidden.
                            btn3.text = mContext.resources.getString(R.string.quxiaoshenqing)
                            btn3.textColor = Color.parseColor("#E85252")
                            btn3.backgroundResource = R.drawable.radio_15_e85252

                        }
                        "-1" ->{
//                                申请售后
                            btn2.visibility = View.VISIBLE
                            // Refund status -1: btn2 becomes re-apply, next to the same orange
                            // reminder used when there is no refund.
                            btn2.text = mContext.resources.getString(R.string.chongxinshenqing)
                            btn3.visibility = View.VISIBLE
                            btn3.text = mContext.resources.getString(R.string.tixingfahuo)
                            btn3.textColor = Color.parseColor("#FEB95F")
                            btn3.backgroundResource = R.drawable.radio_15_feb95f
                        }
                        "-2" ->{
//                                催单，申请售后
                            btn2.visibility = View.VISIBLE
                            // Refund status -2 produces the same two buttons as having no refund
                            // record at all.
                            btn2.text = mContext.resources.getString(R.string.shenqingtuikuan)
                            btn3.visibility = View.VISIBLE
                            btn3.text = mContext.resources.getString(R.string.tixingfahuo)
                            btn3.textColor = Color.parseColor("#FEB95F")
                            btn3.backgroundResource = R.drawable.radio_15_feb95f
                        }
                        "500" ->{
                            // Refund status 500 shows only delete; any other refund_status here
                            // leaves every button hidden.
                            btn3.visibility = View.VISIBLE
                            btn3.text = mContext.resources.getString(R.string.shanchudingdan)
                        }
                    }
                }

            }
            "201" ->{
                // btn0 shows for status 201 without any text set here, so its label comes from the
                // layout.
                btn0.visibility = View.VISIBLE
                tv_state.text = mContext.resources.getString(R.string.daishouhuo)
                if(item.refund_info == null){
                    // Delivery types 1 and 3 show the logistics button on btn2; type 2 and
                    // unlisted types leave btn2 hidden.
                    when(item.delivery_type ){
                        "1" ->{
                            btn2.visibility = View.VISIBLE
                            btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                        }
                        "2" ->{
                        }
                        "3" ->{
                            btn2.visibility = View.VISIBLE
                            btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                        }
                    }
                    // For status 201 with no refund, confirm-receipt is always shown in red,
                    // whatever the delivery type.
                    btn3.visibility = View.VISIBLE
                    btn3.text = mContext.resources.getString(R.string.querenshouhuo)
                    btn3.textColor = Color.parseColor("#E85252")
                    btn3.backgroundResource = R.drawable.radio_15_e85252
                }else{
//                    退款状态：0申请中 -1拒绝 -2同意 500售后完成
                    when(item.refund_info!!.refund_status){
                        "0" ->{
//                            取消申请
                            btn3.visibility = View.VISIBLE
                            // Unlike status 200, the cancel-request button here keeps the grey
                            // default style.
                            btn3.text = mContext.resources.getString(R.string.quxiaoshenqing)

                        }
                        "-1" ->{
//                                申请售后
                            when(item.delivery_type ){
                                "1" ->{
                                    // For types 1 and 3 re-apply sits on btn1 beside logistics;
                                    // type 2 has no logistics button, so re-apply moves to btn2.
                                    btn1.visibility = View.VISIBLE
                                    btn1.text = mContext.resources.getString(R.string.chongxinshenqing)
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                                    btn3.visibility = View.VISIBLE
                                    btn3.text = mContext.resources.getString(R.string.querenshouhuo)
                                    btn3.textColor = Color.parseColor("#E85252")
                                    btn3.backgroundResource = R.drawable.radio_15_e85252
                                }
                                "2" ->{
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.chongxinshenqing)
                                    btn3.visibility = View.VISIBLE
                                    btn3.text = mContext.resources.getString(R.string.querenshouhuo)
                                    btn3.textColor = Color.parseColor("#E85252")
                                    btn3.backgroundResource = R.drawable.radio_15_e85252
                                }
                                "3" ->{
                                    btn1.visibility = View.VISIBLE
                                    btn1.text = mContext.resources.getString(R.string.chongxinshenqing)
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                                    btn3.visibility = View.VISIBLE
                                    btn3.text = mContext.resources.getString(R.string.querenshouhuo)
                                    btn3.textColor = Color.parseColor("#E85252")
                                    btn3.backgroundResource = R.drawable.radio_15_e85252
                                }
                            }

                        }
                        "101" ->{
//                                            待收货，填写单号
                            btn2.visibility = View.VISIBLE
                            // Refund status 101 shows a cancel-request button on btn2 and a
                            // fill-in-tracking-number button on btn3.
                            btn2.text = mContext.resources.getString(R.string.quxiaoshenqing)
                            btn3.visibility = View.VISIBLE
                            btn3.text = mContext.resources.getString(R.string.tianxiedanhao)
                        }
                        "202" ->{
//                                 待发货，状态未修改
                        }
                        "500" ->{
                            // Refund status 500 shows delete; the empty 202 branch and unlisted
                            // codes leave only btn0 visible.
                            btn3.visibility = View.VISIBLE
                            btn3.text = mContext.resources.getString(R.string.shanchudingdan)
                        }
                    }
                }
            }
            "202" ->{
                // Status 202: btn0 and the evaluate button always show; the scan below decides the
                // rest.
                tv_state.text = mContext.resources.getString(R.string.daipingjia)
                btn0.visibility = View.VISIBLE
                btn3.visibility = View.VISIBLE
                btn3.text = mContext.resources.getString(R.string.lijipingjia)
                // The scan sets noId when any item has refund_id 0 or a refund_status of -2, -1,
                // null or empty. allRefund stays true only if every item is 500. Example:
                // refund_ids [0, 7] with statuses [null, "0"] give noId=true and allRefund=false.
                var noId = false
                var allRefund=true
                item.orderItem.forEach {
                    if  (it.refund_id == 0  || it.refund_status == "-2") {
                        noId = true
                    }else{
                        if (it.refund_status.isNullOrEmpty() || it.refund_status == "-1") {
                            noId = true
                        }
                    }
                    if( it.refund_status !="500"){
                        allRefund =false
                    }
                }
                // An empty orderItem list leaves allRefund true, so the row then gets no extra
                // buttons beyond btn0 and btn3.
                if(!allRefund){
                    if(noId){
//                        没有售后
                        when(item.delivery_type){
                            "1" ->{
                                // A settled order shows delete on btn2; the three delivery-type
                                // branches are identical, so delivery type 2 also gets the
                                // logistics button here.
                                if ( item.is_settle=="1"){
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.shanchudingdan)
                                }else{
                                    btn1.visibility = View.VISIBLE
                                    btn1.text = mContext.resources.getString(R.string.chakanwuliu)

                                    // Only the first item's is_allow_refund is checked, and the
                                    // size guard avoids an index error on an empty list.
                                    if(item.orderItem.size > 0 ){
                                        if( item.orderItem[0].is_allow_refund == 1 ){
                                            btn2.visibility = View.VISIBLE
                                            btn2.text = mContext.resources.getString(R.string.shenqingshouhou)
                                        }
                                    }

                                }
                            }
                            "2" ->{
                                if ( item.is_settle=="1"){
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.shanchudingdan)
                                }else{
                                    btn1.visibility = View.VISIBLE
                                    btn1.text = mContext.resources.getString(R.string.chakanwuliu)

                                    if(item.orderItem.size > 0 ){
                                        if( item.orderItem[0].is_allow_refund == 1 ){
                                            btn2.visibility = View.VISIBLE
                                            btn2.text = mContext.resources.getString(R.string.shenqingshouhou)
                                        }
                                    }

                                }
                            }
                            "3" ->{
                                if ( item.is_settle=="1"){
                                    btn2.visibility = View.VISIBLE
                                    btn2.text = mContext.resources.getString(R.string.shanchudingdan)
                                }else{
                                    btn1.visibility = View.VISIBLE
                                    btn1.text = mContext.resources.getString(R.string.chakanwuliu)

                                    if(item.orderItem.size > 0 ){
                                        if( item.orderItem[0].is_allow_refund == 1 ){
                                            btn2.visibility = View.VISIBLE
                                            btn2.text = mContext.resources.getString(R.string.shenqingshouhou)
                                        }
                                    }

                                }
                            }

                        }
                    }else{
//                        有售后
                        when(item.delivery_type ){
                            "1" ->{
                                // When every item has an active refund, only the logistics button
                                // is added, for delivery types 1 and 3.
                                btn2.visibility = View.VISIBLE
                                btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                            }
                            "2" ->{
                            }
                            "3" ->{
                                btn2.visibility = View.VISIBLE
                                btn2.text = mContext.resources.getString(R.string.chakanwuliu)
                            }
                        }
                    }
                }
            }
            "205" ->{
                // Status 205 reruns the same per-item scan as status 202.
                btn0.visibility = View.VISIBLE
                tv_state.text = mContext.resources.getString(R.string.jiaoyiwancheng)
                var noId = false
                var allRefund=true
                item.orderItem.forEach {
                    if  (it.refund_id == 0  || it.refund_status == "-2") {
                        noId = true
                    }else{
                        if (it.refund_status.isNullOrEmpty() || it.refund_status == "-1") {
                            noId = true
                        }
                    }
                    if( it.refund_status !="500"){
                        allRefund =false
                    }
                }
                // Example: two items both with refund_status "500" give allRefund=true, so only
                // delete and btn0 appear.
                if(allRefund){
                    btn3.visibility = View.VISIBLE
                    btn3.text = mContext.resources.getString(R.string.shanchudingdan)
                }else{
                    // After-sales is offered only if some item has no active refund, the order is
                    // not settled, and the first item allows refunds; btn2 then takes the red
                    // accent.
                    if( noId &&  item.is_settle!="1" ) {
//                    没有售后
                        if(item.orderItem.size > 0 ){
                            if( item.orderItem[0].is_allow_refund == 1 ){
                                btn2.visibility = View.VISIBLE
                                btn2.text = mContext.resources.getString(R.string.shenqingshouhou)
                                btn2.textColor = Color.parseColor("#E85252")
                                btn2.backgroundResource = R.drawable.radio_15_e85252
                            }
                        }

                    }
                }
            }
            "401" ->{
                // Status 401 shows a closed label and a single grey delete button.
                tv_state.text = mContext.resources.getString(R.string.jiaoyiguanbi)
                btn3.visibility = View.VISIBLE
                btn3.text = mContext.resources.getString(R.string.shanchudingdan)
            }
        }
        val layoutPosition = helper.layoutPosition
        val rlv_kid =helper.getView<RecyclerView>(R.id.rlv_kid)
        // A new nested adapter per bind keeps one row's line items from showing up in another
        // recycled row.
        myOrderItemKidAdapter = MyOrderItemKidAdapter()

        // Turning off vertical scrolling makes the nested list lay out all its items inside the
        // row, leaving scrolling to the outer list.
        rlv_kid.layoutManager = object : LinearLayoutManager(mContext,
            LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rlv_kid.adapter = myOrderItemKidAdapter
        //focus走的是recyclerview的item，而touch走的是recyclerview
        rlv_kid.clearFocus()
        // Keeping the nested list out of focus stops it from taking focus from the outer row.
        rlv_kid.isFocusable = false
        // While frozen, the nested RecyclerView ignores touch events and scroll calls, on top of
        // the disabled vertical scrolling above.
        rlv_kid.isLayoutFrozen = true
        // Line items are handed over last, after the layout manager and adapter are attached.
        myOrderItemKidAdapter.setNewData(item.orderItem)
    }
    /**
     * lateinit: reading it before a caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var iReduceListener: IReduceListener


    /**
     * item里按钮点击回调
     */
    interface IReduceListener {
         /**
          * Passes the tapped button's text with the view and two positions, so a receiver can
          * branch on the label convert chose for the current status.
          */
         fun onItemChildClickListener(text:String, view: View, position: Int, parentPosition: Int)
    }
}
