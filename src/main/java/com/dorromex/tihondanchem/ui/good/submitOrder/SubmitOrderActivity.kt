/*
 * Drives an order-confirmation screen for one item. Intent extras supply item_id, number and
 * spc_code, then getData asks the presenter for buy info, and onBuyInfoSuccess fills the address,
 * product, price and coupon views. Picking an address, destination country or coupon updates the
 * shared fields (receiver_id, country_id, coupons_id) and calls buyInfo again, so the totals are
 * redrawn. The submit button sends the same request with "1" as the sixth argument.
 * onBuyInfoSuccess2 then opens PayActivity with the returned payment and order ids.
 */
package com.dorromex.tihondanchem.ui.good.submitOrder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.cart.MyUserPrescriptionBean
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.CouponsDialog2
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.dorromex.tihondanchem.widget.dialog.chooseView.ChooseViewTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress.EditAddressActivity
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import kotlinx.android.synthetic.main.activity_submit_order.*

class SubmitOrderActivity : BaseActivity<SubmitOrderContract.Presenter>(), SubmitOrderContract.View {
    companion object {
        /**
         * Holds the live screen so other code can reach it through instance(). It is set in
         * initLogic and cleared in onDestroy, so it is null before initLogic runs and after the
         * activity is destroyed.
         */
        private var instance: SubmitOrderActivity? = null
        fun instance() = instance
    }

    // Rebuilt on each onBuyInfoSuccess that returns coupons. When none are returned it keeps its
    // earlier value, and the coupon row is made unclickable instead.
    var normDialog: CouponsDialog2? = null//平台优惠券规格弹出框

    // Filled by onGetCountryInfoSuccess. The country picker indexes into it by position, so a
    // selection only works once the list has arrived.
    var countryList = ArrayList<CountryBean>()

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_submit_order
    }

    override fun useImmersionBar(): Boolean {
        return true
    }


    override fun showPhone(): Boolean {
        return true
    }

    // Reply to the submit request. It forwards payment_ids and order_ids to PayActivity under the
    // keys "payment_id" and "order_id".
    override fun onBuyInfoSuccess2(bean: SubmitResBean) {
        val intent = Intent(mContext, PayActivity::class.java)
        intent.putExtra("payment_id", bean.payment_ids)
        intent.putExtra("order_id", bean.order_ids)
        startActivity(intent)
    }

    override fun onFail(info: String) {
        showToast(info)
    }

    override fun onGetCountryInfoSuccess(list: List<CountryBean>) {
        // Replaces the list rather than copying into it. The cast needs the runtime object to be
        // an ArrayList; any other List implementation throws ClassCastException.
        countryList = list as ArrayList<CountryBean>
    }

    override fun onBuyInfoSuccess(bean: SubmitOrderBean) {
        // Only the first receiver is shown, and its id becomes receiver_id, which every later
        // buyInfo call sends. With no receivers the add-address row is shown instead, and
        // receiver_id keeps whatever value it had.
        if (bean.receiver.isNotEmpty()) {
            ll_address_detail.visibility = View.VISIBLE
            ll_address_add.visibility = View.GONE
            receiver_id = bean.receiver.get(0).receiver_id
            tv_user_name.text = bean.receiver.get(0).user_name
            tv_mobile.text = bean.receiver.get(0).mobile
            tv_area_address.text = bean.receiver.get(0).area + bean.receiver.get(0).address

        } else {
            ll_address_detail.visibility = View.GONE
            ll_address_add.visibility = View.VISIBLE
        }

        ImageLoader.loadImage(mContext, iv_thumb, bean.thumb)
        tv_name.text = bean.name

        tv_spc_code.text = bean.spec_option
        tv_number_1.text = bean.number.toString()
        tv_price.text = mContext.resources.getString(R.string.fuhao) + bean.price
        tv_mprice.text = mContext.resources.getString(R.string.fuhao) + bean.mprice

        tv_mprice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG //中划线

        tv_freight.text = mContext.resources.getString(R.string.fuhao) + bean.freight
        tv_good_price.text = bean.sum

        tv_youhui_price.text = bean.coupon_discount
        tv_number.text = "共" + bean.number.toString() + "件,"
        val d=bean.freight.toDouble()+bean.sum.toDouble()
        var t=tv_youhui_price.text.toString().toDouble()
        tv_total_sum.text =  mContext.resources.getString(R.string.fuhao) + String.format("%.2f", d-t)
        if (bean.coupons.size > 0) {
            // The count text is written only while no coupon has been chosen. After a choice, the
            // coupon name set in chooseCoupons stays on the row across refreshes.
            if (coupons_name.isEmpty()) {
                tv_coupons_number.text = bean.coupons.size.toString() + mContext.resources.getString(R.string.zhangyouhuiquankeyong)
            }
            tijiao_order_pingtaiyouhuiquan.isClickable = true

            // The dialog receives the whole bean. Choosing a coupon stores its name and id, then
            // repeats the preview request (sixth argument "") with coupons_id, so the next
            // onBuyInfoSuccess shows the discounted total.
            normDialog = CouponsDialog2(mContext, bean, object : CouponsDialog2.DialogDelegate {
                override fun chooseCoupons(coupon: SubmitOrderBean.CouponsBean) {
                    tv_coupons_number.text = coupon.name
                    coupons_name = coupon.name
                    coupons_id = coupon.coupon_id
                    mPresenter.buyInfo(item_id, receiver_id, number, spc_code, "1","",et_memo.text.toString().trim(),tv_country_name.text.toString(),country_id,tv_yunshufangshi.text.toString(),coupons_id)
                }
            })
        } else {
            tv_coupons_number.text = mContext.resources.getString(R.string.zanwuyouhuiquankeyong)
            tijiao_order_pingtaiyouhuiquan.isClickable = false
        }

    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onError() {
        finish()
    }

    override fun initLogic() {
        // Publishes this screen for instance() callers. This must happen before anything relies on
        // the companion reference.
        instance = this
        tv_title.text = mContext.resources.getString(R.string.tijiaodingdan)
        image_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun setListener() {
        tv_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same arguments as getData except the sixth, "1", which marks this as the submit
                // request rather than a preview.
                mPresenter.buyInfo(item_id, receiver_id, number, spc_code, "1","1",et_memo.text.toString().trim(),tv_country_name.text.toString(),country_id,tv_yunshufangshi.text.toString(),coupons_id)
            }
        })
        ll_address_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, MyAddressActivity::class.java)
                // The chosen address comes back in onActivityResult under SELECT_ADDRESS.
                startActivityForResult(intent, SELECT_ADDRESS)
            }
        })
        ll_address_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, EditAddressActivity::class.java)
                // The ADD_ADDRESS result refreshes whatever the result code is, so a newly saved
                // address can come back as the first receiver.
                startActivityForResult(intent, ADD_ADDRESS)
            }
        })
        tv_user_tpl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showToast("11111")
            }
        })
        tijiao_order_choose_country.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val builder = XPopup.Builder(mContext)
                // Passes the current country name to the dialog. onSelect then uses position as an
                // index into countryList.
                builder.asCustom(SelectCountryToDialog(mContext, tv_country_name.text.toString(), countryList, 0, object : SelectCountryToDialog.SelectCountryDialogDelegate {
                    override fun onDismissDialog() {

                    }

                    override fun onSelect(position: Int) {
                        tv_country_name.text = countryList[position].name
                        // country_id is sent with every buyInfo call, so changing it triggers a
                        // fresh preview.
                        country_id = countryList[position].id
                        getData()
                    }
                }))
                        .show();

            }
        })
        tijiao_order_yunshufangshi.setOnClickListener { }
        img_yunshufangshi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val builder = XPopup.Builder(mContext)
                // Confirming calls getContactWay("2"), which opens the Meiqia chat screen once the
                // contact request succeeds.
                val dialog = ChooseViewTipPopup(mContext, mContext.resources.getString(R.string.ruxuqitayunshufangshi) + mContext.resources.getString(R.string.zaixiankefu), mContext.resources.getString(R.string.quxiao), mContext.resources.getString(R.string.lianxikefu), object : ChooseViewTipPopup.DialogDelegate {
                    override fun onSubmit() {
                        getContactWay("2")
                    }

                    override fun onCancel() {
                    }

                })
                builder.asCustom(dialog).show()
            }

        })
        tijiao_order_pingtaiyouhuiquan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                normDialog?.show()
            }
        })
    }

    // Posts an empty map, then reuses that same map to hold the response fields. Type "1" shows
    // the returned "phone" and offers to dial it via ACTION_DIAL. Type "2" starts a Meiqia chat
    // intent. Any other type only hides the loading indicator.
    override fun getContactWay(type: String) {
        showLoading(mContext,mContext.resources.getString(R.string.qingshaohou))
        var map: HashMap<String, Any?> = HashMap()
        Net.post(mContext,UrlUtils.contactWay,map,object :Net.Callback{
            override fun onSuccess(data: Any?, info: String?) {
                hideLoading()
                // The cast requires the response data to be a Map. Its entries are merged into the
                // request map, which is then read by key.
                map.putAll(data as Map<out String, Any?>)
                when(type){
                    "1" ->{
                        XPopup.Builder(mContext)
                                .asCustom(XDeleteTipPopup(mContext,map.get("phone").toString(),object : XDeleteTipPopup.DialogDelegate{
                                    override fun onCancel() {
                                    }

                                    override fun onSubmit() {
                                        val intent = Intent(Intent.ACTION_DIAL)
                                        // If the response had no "phone" entry, get returns null
                                        // and the template yields "tel:null".
                                        intent.data = Uri.parse("tel:${map.get("phone")}")
                                        startActivity(intent)
                                    }

                                })).show()
                    }
                    "2" ->{
                        var intent =  MQIntentBuilder(mContext).build();
                        startActivity(intent);
                    }
                }
            }

            override fun onError(apiException: Throwable?) {
                // A failed request only hides the loading indicator; no message is shown.
                hideLoading()
            }
        })
    }


    override fun onEmpty() {
    }

    // Request parameters shared by every buyInfo call. item_id, number and spc_code come from
    // intent extras; the rest change with user choices. country_id starts at "1" until a country
    // is picked.
    var item_id: String = ""
    var user_tpl_id: String = ""
    var receiver_id: String = ""
    var number: String = ""
    var spc_code: String = ""
    var coupons_name: String = ""
    var coupons_id: String = ""
    var country_id: String = "1"

    override fun processLogic() {

        if (intent.hasExtra("item_id")) {
            item_id = intent.getStringExtra("item_id").toString()
        }
        if (intent.hasExtra("number")) {
            number = intent.getStringExtra("number").toString()
        }

        if (intent.hasExtra("spc_code")) {
            spc_code = intent.getStringExtra("spc_code").toString()
        }
        // Three transport options are loaded from string resources before the first request.
        yunshufangshiList.add(mContext.resources.getString(R.string.hangkongyunshu))
        yunshufangshiList.add(mContext.resources.getString(R.string.luluyunshu))
        yunshufangshiList.add(mContext.resources.getString(R.string.haiyunyunshu))
        // The buy-info and country requests start together. The country list can therefore arrive
        // after the order details, and the picker has nothing to show until it does.
        getData()
        mPresenter.getCountryInfo()
    }

    var yunshufangshiList = ArrayList<String>()

    // Preview request with "" as the sixth argument. Memo, country name and transport text are
    // read from the views at call time, so it always sends what is currently on screen.
    fun getData() {
        mPresenter.buyInfo(item_id, receiver_id, number, spc_code, "1","",et_memo.text.toString().trim(),tv_country_name.text.toString(),country_id,tv_yunshufangshi.text.toString(),coupons_id)
    }

    override fun getMPresenter(): SubmitOrderContract.Presenter {
        // Creates a new presenter with this activity attached as its view.
        return SubmitOrderPresenter().apply {
            attachView(this@SubmitOrderActivity)
        }
    }

    // Request codes that onActivityResult uses to tell the returning screens apart.
    val  SELECT_ADDRESS=100

    val ADD_ADDRESS = 101

    val USER_PRESCRIPTION = 102
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // data!! throws if RESULT_OK arrives without an intent. A returned address sets
                // receiver_id and the header views, then refreshes the totals.
                if (data!!.hasExtra("addressListBean")){
                    val bean=data.getSerializableExtra("addressListBean") as MyAddressBean
                    receiver_id=bean.id
                    tv_user_name.text=bean.name
                    tv_mobile.text=bean.mobile
                    tv_area_address.text=bean.area+bean.address
                    getData()
                }
            }
        }
        else if (requestCode == ADD_ADDRESS) {
            getData()
        } else if (requestCode == USER_PRESCRIPTION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data!!.hasExtra("myUserPrescriptionBean")){
                    // A returned template sets user_tpl_id and its label, then refreshes through
                    // getData.
                    val bean=data.getSerializableExtra("myUserPrescriptionBean") as MyUserPrescriptionBean.ResultBean
                    user_tpl_id=bean.id
                    tv_user_tpl.text=bean.name
                    getData()
                }
            }
        }
    }

}
