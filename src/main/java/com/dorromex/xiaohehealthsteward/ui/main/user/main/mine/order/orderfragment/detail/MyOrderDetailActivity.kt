/*
 * Shows the detail of one order. It reads order_id from the intent and asks the presenter for that
 * order's detail on every resume, then draws totals, the address, refund info, a refund image grid
 * and the goods list from the reply. The four action buttons are reusable slots. Their text and
 * style are picked from o_status, refund_info.refund_status, delivery_type, is_settle and the
 * per-item refund states. A tap on a slot is routed by its text through itemChildClickListener,
 * either to another screen or, after a confirm popup, to a presenter request. Success callbacks
 * either reload the detail or close the screen. The fields set while drawing carry the last
 * reply's values into those handlers.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.mine.faPiao.ChaKanFaPiaoActivity
import com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics.LogisticsActivity
import com.dorromex.tihondanchem.ui.mine.shouhou.tianxiedaohao.TianXieDanHaoActivity
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.applyRefund.ApplyRefundActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.EvaluateListActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.evaluate.orderEvaluate.OrderEvaluateActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.MyOrderItemKidAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.OrderItemBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.refundList.RefundListActivity
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_my_order_del.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Acts as the contract's View: the presenter reports results through the success callbacks and
 * onFail below, and each callback decides whether the screen redraws or closes.
 */
class MyOrderDetailActivity : BaseActivity<MyOrderDetailContract.Presenter>(), MyOrderDetailContract.View {
    /**
     * Assigned on each reply and read only by the quxiaoshenqing and tianxiedanhao handlers, which
     * reach refund_info!!.rid. The status branches put those two texts on a button only inside
     * blocks where refund_info is not null, and that is what keeps the !! from failing.
     */
    lateinit var myOrderDetailBean: MyOrderDetailBean
    lateinit var myOrderItemImageAdapter: MyOrderItemImageAdapter
    lateinit var myOrderItemKidAdapter: MyOrderItemKidAdapter
    /**
     * Mirror of the last reply's orderItem, shared by the goods adapter, its row click and the
     * shenqingshouhou and lijipingjia handlers, which branch on its size: more than one item,
     * exactly one, or none.
     */
    var orderItemList: ArrayList<OrderItemBean> = ArrayList()
    /**
     * Copied from each reply for the lijifukuan handler, which forwards it to PayActivity together
     * with order_id.
     */
    var payment_id: String = ""
    var total_amount: String = ""
    /**
     * Read by the chongxinshenqing handler through toInt, so a non-numeric status from the reply
     * would throw there.
     */
    var o_status: String = ""
    override fun getMPresenter(): MyOrderDetailContract.Presenter {
        // Each call builds a new presenter and attaches this activity as its view; the handlers
        // below call getMPresenter() for every request instead of keeping one instance.
        return MyOrderDetailPresenter().apply { attachView(this@MyOrderDetailActivity) }
    }

    /**
     * Renders one detail reply. Both adapters are lateinit and created in initLogic, so initLogic
     * must have run before the first reply arrives. This can run many times on one screen (each
     * resume, and after receipt, refund cancel or remind delivery), which is why button state is
     * reset further down before the status branch.
     */
    override fun onOrderListSuccess(bean: MyOrderDetailBean) {
        myOrderDetailBean = bean
        payment_id = bean.payment_id
        total_amount = bean.total_amount
        o_status = bean.o_status
        // The list is cleared and refilled in place, so the adapter and the item click handler in
        // initLogic keep indexing the same list object.
        orderItemList.clear()
        // An empty orderItem leaves the list empty, which later sends shenqingshouhou and
        // lijipingjia down their single-item path with order_id standing in for an item id.
        if (!bean.orderItem.isEmpty()) {
            orderItemList.addAll(bean.orderItem)
        }
        myOrderItemKidAdapter.setNewData(orderItemList)

        tv_total_price.text = mContext.resources.getString(R.string.fuhao) + String.format("%.2f", bean.total_price.toDouble())
        tv_coupon_amount.text = "- " + mContext.resources.getString(R.string.fuhao) + bean.coupon_amount
        if (bean.delivery_fee.isNullOrEmpty()) {
            tv_freight.text = mContext.resources.getString(R.string.baoyou)
        } else {
            if (bean.delivery_fee.toDouble() == 0.0) {
                tv_freight.text = mContext.resources.getString(R.string.baoyou)
            } else {
                tv_freight.text = mContext.resources.getString(R.string.fuhao) + bean.delivery_fee
            }
        }
        tv_price_l.text = mContext.resources.getString(R.string.fuhao) + bean.total_amount
        tv_zhifu_time.text = bean.payment_time
        tv_fahuoshijian.text = bean.shipping_time
        // With no order_ship, the ?. calls hand null to the name and phone views.
        tv_name.text = bean.order_ship?.ship_uname
        tv_phone.text = bean.order_ship?.ship_mobile
        tv_address.text = bean.order_ship?.ship_area + bean.order_ship?.ship_address
        //订单号
        tv_order_sn.text = bean.order_sn
        tv_pay_type.text = bean.payment_type
        tv_peisong_type.text = bean.delivery_name
        tv_create_time.text = bean.create_time
        tv_memo.text = bean.memo

        // Only refund types "1" and "2" write this line; any other type, or no refund_info, leaves
        // the text from the layout or from an earlier render.
        when (bean.refund_info?.refund_type) {
            "1" -> {
                tv_shenqingleixing.text = "${mContext.resources.getString(R.string.shenqingleixing)}：${mContext.resources.getString(R.string.jintuikuan)}"
            }
            "2" -> {
                tv_shenqingleixing.text = "${mContext.resources.getString(R.string.shenqingleixing)}：${mContext.resources.getString(R.string.tuihuotuikuan)}"
            }
        }

        // Without refund_info, the amount and reason fall back to empty values after their labels,
        // so both lines still show their label.
        tv_tuikuanjine.text = "${mContext.resources.getString(R.string.tuikuanjine)}：${mContext.resources.getString(R.string.fuhao)} ${bean.refund_info?.refund_amount ?: ""}"
        tv_tuikuanyuanyin.text = "${mContext.resources.getString(R.string.tuikuanyuanyin)}：${bean.refund_info?.refund_reason ?: ""}"
        // imageInfoList is rebuilt in the same order as refundImgs before the adapter gets the
        // urls. As a result, position n in the grid and index n in the preview list name the same
        // picture. Each url serves as both thumbnail and full image.
        val refundImgs = bean.refund_info?.refund_imgs ?: ArrayList()
        imageInfoList.clear()
        refundImgs.forEach { imageInfoList.add(ImageInfo().apply { thumbnailUrl = it; originUrl = it }) }
        myOrderItemImageAdapter.setNewData(refundImgs)

        // Every render first puts all four buttons back to gray #666666 text on radio_15_cccccc,
        // because a status branch restyles only the buttons it highlights. Without this, a red or
        // orange style from an earlier status would carry over to a slot reused with other text.
        tv_btn_0.textColor = Color.parseColor("#666666")
        tv_btn_0.backgroundResource = R.drawable.radio_15_cccccc

        tv_btn_1.textColor = Color.parseColor("#666666")
        tv_btn_1.backgroundResource = R.drawable.radio_15_cccccc

        tv_btn_2.textColor = Color.parseColor("#666666")
        tv_btn_2.backgroundResource = R.drawable.radio_15_cccccc

        tv_btn_3.textColor = Color.parseColor("#666666")
        tv_btn_3.backgroundResource = R.drawable.radio_15_cccccc

        // All four slots and ll_shouhou_view are hidden, and each branch shows only the ones it
        // fills. The payment time, shipping time, payment method and delivery rows are not reset
        // here. Branches only switch them on, and peisongfangshi_view is also switched off in
        // some, so their state otherwise comes from the layout or an earlier render.
        tv_btn_0.visibility = View.GONE
        tv_btn_1.visibility = View.GONE
        tv_btn_2.visibility = View.GONE
        tv_btn_3.visibility = View.GONE
        ll_shouhou_view.visibility = View.GONE
         // The status string picks the icon, title and buttons. An unmatched status reaches the
         // empty else, keeping the previous icon and title with every button hidden. Each button
         // text set here does something on tap only if it equals a key in itemChildClickListener.
         when (bean.o_status) {
            // 待付款
             "0" -> {
                 // Two actions: tv_btn_2 leads to the cancelOrder confirm, and tv_btn_3 leads to
                 // PayActivity. Only tv_btn_3 is restyled red.
                 iv_state.setImageResource(R.mipmap.icon_xqdaifukuan)
                 tv_state.text = resources.getString(R.string.daifukuan)
                 peisongfangshi_view.visibility = View.GONE
                 tv_btn_2.visibility = View.VISIBLE
                 tv_btn_2.text = resources.getString(R.string.quxiaodingdan)
                 tv_btn_3.visibility = View.VISIBLE
                 tv_btn_3.text = resources.getString(R.string.lijifukuan)
                 tv_btn_3.textColor = Color.parseColor("#E85252")
                 tv_btn_3.backgroundResource = R.drawable.radio_15_e85252
             }
            // 已取消
             "101" -> {
                 iv_state.setImageResource(R.mipmap.ddxq_img_gb)
                 tv_state.text = resources.getString(R.string.yiquxiao)
                 peisongfangshi_view.visibility = View.GONE
                 tv_btn_3.visibility = View.VISIBLE
                 tv_btn_3.text = resources.getString(R.string.shanchudingdan)
             }
             "102" -> {
                 // Produces the same output as "101".
                 iv_state.setImageResource(R.mipmap.ddxq_img_gb)
                 tv_state.text = resources.getString(R.string.yiquxiao)
                 peisongfangshi_view.visibility = View.GONE
                 tv_btn_3.visibility = View.VISIBLE
                 tv_btn_3.text = resources.getString(R.string.shanchudingdan)
             }
             // 交易关闭
             "401" -> {
                 // Unlike "101" and "102", peisongfangshi_view keeps whatever visibility it
                 // already had.
                 iv_state.setImageResource(R.mipmap.ddxq_img_gb)
                 tv_state.text = resources.getString(R.string.jiaoyiguanbi)
                 tv_btn_3.visibility = View.VISIBLE
                 tv_btn_3.text = resources.getString(R.string.shanchudingdan)
             }
             // 待发货
             "200" -> {
                 // Under 200 the buttons have two sources. With no refund_info, the order shows
                 // the shenqingtuikuan and tixingfahuo pair. Otherwise refund_status decides, and
                 // "-2" gives the same pair as having no refund at all.
                 iv_state.setImageResource(R.mipmap.icon_xqdaifahuo)
                 tv_state.text = resources.getString(R.string.daifahuo)
                 peisongfangshi_view.visibility = View.GONE
                 zhifushijian_line.visibility = View.VISIBLE
                 zhifushijian_view.visibility = View.VISIBLE
                 zhifufangshi_view.visibility = View.VISIBLE
                 zhifufangshi_line.visibility = View.VISIBLE
                if (bean.refund_info == null) {
                    tv_btn_2.visibility = View.VISIBLE
                    tv_btn_2.text = resources.getString(R.string.shenqingtuikuan)
                    tv_btn_3.visibility = View.VISIBLE
                    tv_btn_3.text = resources.getString(R.string.tixingfahuo)
                    tv_btn_3.textColor = Color.parseColor("#FEB95F")
                    tv_btn_3.backgroundResource = R.drawable.radio_15_feb95f
                } else {
                    when (bean.refund_info!!.refund_status) {
                         "0" -> {
                             // The title text is replaced while iv_state keeps the status 200
                             // icon. The only action is the refund cancel confirm, which needs
                             // refund_info.rid.
                             tv_state.text = resources.getString(R.string.tuikuanshenhezhong)
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.quxiaoshenqing)
                             tv_btn_3.textColor = Color.parseColor("#E85252")
                             tv_btn_3.backgroundResource = R.drawable.radio_15_e85252
                             ll_shouhou_view.visibility = View.VISIBLE
                         }
                         "-1" -> {
                             // Here chongxinshenqing reaches ApplyRefundActivity with jumpType
                             // "0", because its handler finds o_status equal to 200.
                             tv_btn_2.visibility = View.VISIBLE
                             tv_btn_2.text = resources.getString(R.string.chongxinshenqing)
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.tixingfahuo)
                             tv_btn_3.textColor = Color.parseColor("#FEB95F")
                             tv_btn_3.backgroundResource = R.drawable.radio_15_feb95f
                         }
                         // 退款完成
                         "500" -> {
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.shanchudingdan)
                         }
                         "-2" -> {
                             tv_btn_2.visibility = View.VISIBLE
                             tv_btn_2.text = resources.getString(R.string.shenqingtuikuan)
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.tixingfahuo)
                             tv_btn_3.textColor = Color.parseColor("#FEB95F")
                             tv_btn_3.backgroundResource = R.drawable.radio_15_feb95f
                         }
                         "303" -> {
                             // lianxishangjia calls getContactWay("2"), so a refund in "303"
                             // offers that instead of any order action.
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.lianxishangjia)
                         }
                         else -> {

                         }
                     }

                 }

             }
             // 待收货
             "201" -> {
                 // Status 201 shows all four info rows. tv_btn_0 is made visible, but its text is
                 // never set in this file, so a tap on it routes on the text the layout gives it.
                 iv_state.setImageResource(R.mipmap.icon_xqyifahuo)
                 tv_state.text = resources.getString(R.string.daishouhuo)
                 fahuoshijian_line.visibility = View.VISIBLE
                 fahuoshijian_view.visibility = View.VISIBLE
                 zhifushijian_line.visibility = View.VISIBLE
                 zhifushijian_view.visibility = View.VISIBLE
                 zhifufangshi_view.visibility = View.VISIBLE
                 zhifufangshi_line.visibility = View.VISIBLE
                 peisongfangshi_view.visibility = View.VISIBLE
                 peisongfangshi_line.visibility = View.VISIBLE
                 tv_btn_0.visibility = View.VISIBLE
                if (bean.refund_info == null) {
                    // Delivery types "1" and "3" add chakanwuliu on tv_btn_2. Type "2" and any
                    // other value leave tv_btn_2 hidden. querenshouhuo on tv_btn_3 is added for
                    // every type.
                    when (bean.delivery_type) {
                        "1" -> {
                            // 快递
                            tv_btn_2.visibility = View.VISIBLE
                            tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                        }
                        "2" -> {
                            // 同城配送
                        }
                        "3" -> {
                            // 到店自提
                            tv_btn_2.visibility = View.VISIBLE
                            tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                        }
                        else -> {

                        }
                    }
                    tv_btn_3.visibility = View.VISIBLE
                    tv_btn_3.text = resources.getString(R.string.querenshouhuo)
                    tv_btn_3.textColor = Color.parseColor("#E85252")
                    tv_btn_3.backgroundResource = R.drawable.radio_15_e85252
                } else {
                    // Status 201 handles its own set of refund_status values. "101" is handled
                    // here but not under 200, while "-2" reaches the empty else and leaves only
                    // tv_btn_0 showing.
                    when (bean.refund_info!!.refund_status) {
                        // 申请售后
                         "101" -> {
                             // tv_btn_3 gets tianxiedanhao, whose handler passes refund_info.rid
                             // to TianXieDanHaoActivity; tv_btn_2 offers the refund cancel on the
                             // same rid.
                             tv_state.text = resources.getString(R.string.tuikuanshenhezhong)
                             tv_btn_2.visibility = View.VISIBLE
                             tv_btn_2.text = resources.getString(R.string.quxiaoshenqing)
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.tianxiedanhao)
                         }
                         "0" -> {
                             tv_state.text = resources.getString(R.string.tuikuanshenhezhong)
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.quxiaoshenqing)
                             tv_btn_3.textColor = Color.parseColor("#E85252")
                             tv_btn_3.backgroundResource = R.drawable.radio_15_e85252
                             ll_shouhou_view.visibility = View.VISIBLE
                         }
                        // 商家拒绝退款
                         "-1" -> {
                             // Here chongxinshenqing sits on tv_btn_1. Because o_status is 201,
                             // its handler opens RefundListActivity rather than
                             // ApplyRefundActivity.
                             tv_btn_1.visibility = View.VISIBLE
                             tv_btn_1.text = resources.getString(R.string.chongxinshenqing)
                             when (bean.delivery_type) {
                                 "1" -> {
                                     // 快递
                                     tv_btn_2.visibility = View.VISIBLE
                                     tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                                 }
                                 "2" -> {
                                     // 同城配送
                                 }
                                 "3" -> {
                                     // 到店自提
                                     tv_btn_2.visibility = View.VISIBLE
                                     tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                                 }
                                 else -> {

                                 }
                             }
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.querenshouhuo)
                             tv_btn_3.textColor = Color.parseColor("#E85252")
                             tv_btn_3.backgroundResource = R.drawable.radio_15_e85252
                         }
                         // 退款完成
                         "500" -> {
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.shanchudingdan)
                         }
                         "303" -> {
                             tv_btn_3.visibility = View.VISIBLE
                             tv_btn_3.text = resources.getString(R.string.lianxishangjia)
                         }
                        // 等待
                         "202" -> {
                         }
                         else -> {

                         }
                     }

                 }
             }


             "202" -> {
                 // 待评价
                 iv_state.setImageResource(R.mipmap.ddxq_img_ysh)
                 // Status 202 always offers lijipingjia on tv_btn_3; the item scan below adds
                 // buttons only to tv_btn_1 and tv_btn_2.
                 tv_state.text = resources.getString(R.string.daipingjia)
                 tv_btn_3.visibility = View.VISIBLE
                 tv_btn_3.text = resources.getString(R.string.lijipingjia)
                 zhifushijian_line.visibility = View.VISIBLE
                 zhifushijian_view.visibility = View.VISIBLE

                 fahuoshijian_line.visibility = View.VISIBLE
                 fahuoshijian_view.visibility = View.VISIBLE

                 zhifufangshi_view.visibility = View.VISIBLE
                 zhifufangshi_line.visibility = View.VISIBLE

                 peisongfangshi_view.visibility = View.VISIBLE
                 peisongfangshi_line.visibility = View.VISIBLE
                 tv_btn_0.visibility = View.VISIBLE
                // 判断是否全部退款
                var refundAll = true
                // 判断是否进行售后申请
                var applyRefundFlag = false
                // The scan derives two flags from the items. An item with refund_id 0 or
                // refund_status "-2" sets applyRefundFlag, and so does a refunded item whose
                // status is null, empty or "-1". Any item not at "500" clears refundAll. Example:
                // A (refund_id 0) and B (refund_id 7, status "500") give applyRefundFlag true and
                // refundAll false. An empty orderItem leaves refundAll true and applyRefundFlag
                // false.
                bean.orderItem.forEach {
                    if (it.refund_id != 0 && it.refund_status != "-2") {
                        if (it.refund_status.isNullOrEmpty() || (it.refund_status == "-1")) {
                            applyRefundFlag = true
                        }
                    } else {
                        applyRefundFlag = true
                    }
                    if (it.refund_status != "500") {
                        refundAll = false
                    }
                }

                // Nothing is added when every item is at "500". A mix without applyRefundFlag,
                // such as a single item with refund_id 3 and status "0", reaches the inner else
                // and gets only chakanwuliu for types "1" and "3".
                if (!refundAll) {
                    // All three delivery types follow one rule. While is_settle is not "1",
                    // tv_btn_1 shows chakanwuliu and tv_btn_2 shows shenqingshouhou. Once
                    // is_settle is "1", tv_btn_2 becomes the delete confirm. Unlike status 201,
                    // type "2" gets chakanwuliu here too.
                    if (applyRefundFlag) {
                        // 依旧有等同或者退款完成的也有拒绝未申请的，可以再次申请
                        when (bean.delivery_type) {
                            "1" -> {
                                // 快递
                                if(bean.is_settle != "1") {
                                    tv_btn_1.visibility = View.VISIBLE
                                    tv_btn_1.text = resources.getString(R.string.chakanwuliu)
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shenqingshouhou)
                                } else {
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shanchudingdan)
                                }
                            }
                            "2" -> {
                                // 同城配送
                                if(bean.is_settle != "1") {
                                    tv_btn_1.visibility = View.VISIBLE
                                    tv_btn_1.text = resources.getString(R.string.chakanwuliu)
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shenqingshouhou)
                                } else {
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shanchudingdan)
                                }
                            }
                            "3" -> {
                                // 到店自提
                                if(bean.is_settle != "1") {
                                    tv_btn_1.visibility = View.VISIBLE
                                    tv_btn_1.text = resources.getString(R.string.chakanwuliu)
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shenqingshouhou)
                                } else {
                                    tv_btn_2.visibility = View.VISIBLE
                                    tv_btn_2.text = resources.getString(R.string.shanchudingdan)
                                }
                            }
                            else -> {

                            }
                        }
                    } else {
                        // 未申请，退款都被拒绝，部分退款

                        when (bean.delivery_type) {
                            "1" -> {
                                tv_btn_2.visibility = View.VISIBLE
                                tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                            }
                            "3" -> {
                                tv_btn_2.visibility = View.VISIBLE
                                tv_btn_2.text = resources.getString(R.string.chakanwuliu)
                            }
                            else -> {

                            }
                        }
                    }
                }
             }
             // 交易完成
             "205" -> {
                 // Status 205 shows the same rows and tv_btn_0 as 202, but offers no lijipingjia,
                 // and the scan results lead to different buttons.
                 iv_state.setImageResource(R.mipmap.icon_xqjiaoyiwancheng)
                 tv_state.text = resources.getString(R.string.jiaoyiwancheng)
                 zhifushijian_line.visibility = View.VISIBLE
                 zhifushijian_view.visibility = View.VISIBLE

                 fahuoshijian_line.visibility = View.VISIBLE
                 fahuoshijian_view.visibility = View.VISIBLE

                 zhifufangshi_view.visibility = View.VISIBLE
                 zhifufangshi_line.visibility = View.VISIBLE

                 peisongfangshi_view.visibility = View.VISIBLE
                 peisongfangshi_line.visibility = View.VISIBLE
                 tv_btn_0.visibility = View.VISIBLE


                 // 判断是否全部退款
                 var refundAll = true
                 // 判断是否进行售后申请
                 var applyRefundFlag = false
                 // Same flag rules as the scan under 202; the two copies are separate, so a change
                 // to one does not reach the other.
                 bean.orderItem.forEach {
                     if (it.refund_id != 0 && it.refund_status != "-2") {
                         if (it.refund_status.isNullOrEmpty() || (it.refund_status == "-1")) {
                             applyRefundFlag = true
                         }
                     } else {
                         applyRefundFlag = true
                     }
                     if (it.refund_status != "500") {
                         refundAll = false
                     }
                 }

                 // When some item is not at "500" and applyRefundFlag is set, tv_btn_2 shows a red
                 // shenqingshouhou while is_settle is not "1", and nothing otherwise. Every other
                 // outcome, including an empty item list, shows the delete confirm on tv_btn_3.
                 if (!refundAll) {
                     if (applyRefundFlag) {
                         if(bean.is_settle != "1") {
                             // 依旧有等同或者退款完成的也有拒绝未申请的，可以再次申请
                             tv_btn_2.visibility = View.VISIBLE
                             tv_btn_2.text = resources.getString(R.string.shenqingshouhou)
                             tv_btn_2.textColor = Color.parseColor("#E85252")
                             tv_btn_2.backgroundResource = R.drawable.radio_15_e85252
                         }
                     } else {
                         tv_btn_3.visibility = View.VISIBLE
                         tv_btn_3.text = resources.getString(R.string.shanchudingdan)
                     }
                 } else {
                     tv_btn_3.visibility = View.VISIBLE
                     tv_btn_3.text = resources.getString(R.string.shanchudingdan)
                 }
             }
            else -> {

            }
        }
    }

    /**
     * A cancelled order closes the screen instead of reloading.
     */
    override fun onCancelOrderSuccess(info: String) {
        showToast(info)
        finish()
    }

    /**
     * Receipt, refund cancel and remind delivery all reload through getData, so the status branch
     * redraws the buttons for the new state.
     */
    override fun onReceiptSuccess(info: String) {
        showToast(info)
        getData()
    }

    /**
     * Deletion closes the screen, as cancellation does.
     */
    override fun onDelOrderSuccess(info: String) {
        showToast(info)
        finish()
    }

    override fun onOrderRefundCancelSuccess(info: String) {
        showToast(info)
        getData()
    }

    override fun onOrderRemindDeliverySuccess(info: String) {
        showToast(info)
        getData()
    }

    /**
     * A reported failure from any request toasts its message and closes the screen.
     */
    override fun onFail(info: String) {
        showToast(info)
        finish()
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * The synthetic import is bound to activity_my_order_del, so every view property used in this
     * class must exist in this layout.
     */
    override fun getLayoutRes(): Int = R.layout.activity_my_order_del


    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    var order_id: String = ""
    var imagePathList: ArrayList<String> = ArrayList<String>()

    override fun initLogic() {
        // Without an order_id extra, the field keeps its initial value, and getData later sends
        // that value.
        if (intent.hasExtra("order_id")) {
            order_id = intent.getStringExtra("order_id").toString()
        }
        tv_title.text = resources.getString(R.string.dingdanxiangqing)

        //图片
        myOrderItemImageAdapter= MyOrderItemImageAdapter()
        // A tap opens the preview at the tapped position over imageInfoList, which
        // onOrderListSuccess keeps index-aligned with the adapter's urls. The close button is
        // shown and the download button hidden.
        myOrderItemImageAdapter.onItemClickListener=object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                ImagePreview
                    .getInstance()
                    .setContext(mContext)
                    .setIndex(position)
                    .setImageInfoList(imageInfoList)
                    .setShowCloseButton(true)
                    .setShowDownButton(false)
                    .start()


            }

        }

        // Three-column grid; the decoration's first argument matches that span count.
        recycler_view_image.layoutManager = GridLayoutManager(mContext, 3)
        recycler_view_image.addItemDecoration(GridSpacingItemDecoration(3, 25, true))
        recycler_view_image.adapter = myOrderItemImageAdapter
        // Both lists are cleared of focus and made non-focusable, so neither can take focus from
        // the rest of the screen.
        recycler_view_image.clearFocus()
        recycler_view_image.isFocusable = false
        // item标签
        myOrderItemKidAdapter = MyOrderItemKidAdapter()
        // Vertical scrolling is turned off for the goods list, so it never scrolls its rows by
        // itself.
        recycler_view.layoutManager = object : LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_view.adapter = myOrderItemKidAdapter

        recycler_view.clearFocus()
        recycler_view.isFocusable = false

        myOrderItemKidAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", orderItemList[position].item_id)
            mContext.startActivity(intent)
        }

    }
    var imageInfoList: ArrayList<ImageInfo> = ArrayList<ImageInfo>()
    override fun processLogic() {

    }

    override fun setListener() {
        /**
         * 返回按钮
         */
        image_back.setOnClickListener {
            finish()
        }

        // All four slots share one handler keyed by their current text. What a tap does depends on
        // the text the last render set, not on which slot was tapped.
        tv_btn_0.setOnClickListener {
            itemChildClickListener(tv_btn_0.text.toString())
        }

        tv_btn_1.setOnClickListener {
            itemChildClickListener(tv_btn_1.text.toString())
        }

        tv_btn_2.setOnClickListener {
            itemChildClickListener(tv_btn_2.text.toString())
        }

        tv_btn_3.setOnClickListener {
            itemChildClickListener(tv_btn_3.text.toString())
        }

        // The toast is shown before the copy; the clip carries tv_order_sn's current text under
        // the label "Label".
        tv_fuzhi_btn.setOnClickListener {
            showToast(resources.getString(R.string.fuzhichenggong))
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("Label",tv_order_sn.text.toString())
            cm.setPrimaryClip(mClipData)
        }
    }

    /**
     * 根据按钮文字执行对应操作
     */
    private fun itemChildClickListener(btnText: String) {
        // The buttons carry no action id. The text that onOrderListSuccess puts on a button is the
        // key, and it is matched here against the same string resources. Renaming one of those
        // strings, or giving two of them the same text, changes which branch runs.
        when (btnText) {
            // No button in this file is given the chakanfapiao text; this branch matches only when
            // a button gets that text from somewhere else.
            resources.getString(R.string.chakanfapiao)-> {
                startActivity(
                    Intent(mContext, ChaKanFaPiaoActivity::class.java)
                        .putExtra("order_id", order_id)
                )
            }
            resources.getString(R.string.quxiaodingdan)-> {
                // cancelOrder is sent only from the popup's onSubmit. onCancel does nothing, so
                // dismissing the popup sends no request.
                val confirmDialog = XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingquxiaodingdanma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        getMPresenter().cancelOrder(order_id)
                    }

                    override fun onCancel() {
                    }
                }))
                confirmDialog.show()
            }
            // payment_id and order_id both come from the intent and the last rendered reply.
            resources.getString(R.string.lijifukuan)-> {
                    startActivity(
                        Intent(mContext, PayActivity::class.java)
                            .putExtra("payment_id", payment_id).putExtra("order_id", order_id)
                    )
            }
            // Reached from statuses 101, 102, 401 and 205, from refund "500" under 200 and 201,
            // and from settled orders under 202; each path goes through the same confirm popup.
            resources.getString(R.string.shanchudingdan)-> {
                val confirmDialog = XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingshanchudingdanma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        getMPresenter().delOrder(order_id, "1")
                    }

                    override fun onCancel() {
                    }
                }))
                confirmDialog.show()
            }
            // Shown under 200 when there is no refund or the refund is at "-2"; it opens a
            // whole-order refund with jumpType "0".
            resources.getString(R.string.shenqingtuikuan)-> {
                // 申请退款
                startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                    .putExtra("order_id", order_id)
                    .putExtra("jumpType", "0"))
            }
            resources.getString(R.string.tixingfahuo)-> {
                // 提醒发货
                getMPresenter().orderRemindDelivery(order_id)
            }
            resources.getString(R.string.quxiaoshenqing)-> {
                // 取消申请
                val confirmDialog = XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingquxiaotuikuanma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        getMPresenter().orderRefundCancel(myOrderDetailBean.refund_info!!.rid)
                    }
                    override fun onCancel() {
                    }
                }))
                confirmDialog.show()
            }
            // The target depends on the status of the order shown, not on which slot carries the
            // text. Under 200 this repeats the shenqingtuikuan launch; under 201 it opens
            // RefundListActivity.
            resources.getString(R.string.chongxinshenqing)-> {
                // 重新申请售后或者重新申请退款
                if (o_status.toInt() == 200) {
                    // 重新申请退款
                    startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                        .putExtra("order_id", order_id)
                        .putExtra("jumpType", "0"))
                } else {
                    // 重新申请售后
                    startActivity(Intent(mContext, RefundListActivity::class.java).putExtra("order_id", order_id))
                }
            }

            // More than one item opens RefundListActivity. A single item goes straight to
            // ApplyRefundActivity with that item's id and jumpType "1". With an empty list,
            // order_id is passed as order_item_id.
            resources.getString(R.string.shenqingshouhou)-> {
                // 申请售后
                if (orderItemList.size > 1) {
                    startActivity(Intent(mContext, RefundListActivity::class.java).putExtra("order_id", order_id))
                } else {
                    startActivity(Intent(mContext, ApplyRefundActivity::class.java)
                        .putExtra("order_id", order_id)
                        .putExtra("order_item_id", if (orderItemList.size > 0) orderItemList[0].id else order_id)
                        .putExtra("jumpType", "1"))
                }
            }

            resources.getString(R.string.tianxiedanhao)-> {
                // Reachable only under status 201 with refund_status "101", where refund_info is
                // set, so the !! holds.
                startActivity(Intent(mContext, TianXieDanHaoActivity::class.java).putExtra("rid", myOrderDetailBean.refund_info!!.rid))
            }
            resources.getString(R.string.lianxishangjia)-> getContactWay("2")
            resources.getString(R.string.chakanwuliu)-> {
                startActivity(
                    Intent(mContext, LogisticsActivity::class.java)
                        .putExtra("order_id", order_id)
                )
            }

            // Confirming sends receipt for order_id; dismissing the popup sends nothing.
            resources.getString(R.string.querenshouhuo)-> {
                val confirmDialog = XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingquerenshouhuoma), object : XDeleteTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        getMPresenter().receipt(order_id)
                    }

                    override fun onCancel() {
                    }
                }))
                confirmDialog.show()

            }
            resources.getString(R.string.lijipingjia)-> {
                // Follows the same size rule as shenqingshouhou. Two or more items open
                // EvaluateListActivity. One item opens OrderEvaluateActivity with that item's id,
                // and an empty list passes order_id instead.
                if (orderItemList.size > 1) {
                    // 多个商品进入评价列表
                    startActivity(
                        Intent(mContext, EvaluateListActivity::class.java)
                            .putExtra("order_id", order_id)
                    )
                } else {
                    // 单个商品直接评价
                    startActivity(
                        Intent(mContext, OrderEvaluateActivity::class.java)
                            .putExtra("order_item_id", if (orderItemList.size > 0) orderItemList[0].id else order_id)
                    )
                }
            }
        }
    }

    /**
     * The only caller of orderDetail in this file. It is reached from onResume and from the
     * success callbacks that keep the screen open.
     */
    fun getData() {
        getMPresenter().orderDetail(order_id)
    }

    /**
     * Reloading on every resume means that coming back from the pay, refund, evaluate or logistics
     * screens redraws the buttons from fresh data.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
}
