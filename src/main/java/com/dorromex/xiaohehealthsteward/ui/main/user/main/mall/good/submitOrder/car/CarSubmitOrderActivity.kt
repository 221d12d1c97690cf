/*
 * Shows a cart order confirmation screen and turns it into an order ready for payment. Every
 * request goes through the presenter's buyInfo with the current receiver_id, country_id,
 * coupons_id, memo, country label and transport label. Choosing an address, country or coupon
 * updates those fields and asks again, and onBuyInfoSuccess redraws the address, goods, prices and
 * coupon picker from the reply. The submit button sends the same fields. onBuyInfoSuccess2 then
 * closes the cart screen and opens PayActivity. The country list arrives separately through
 * onGetCountryInfoSuccess, and the coupon dialog exists only once a reply listing coupons has been
 * handled.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.ui.cart.CarSubmitOrderAdapter
import com.dorromex.tihondanchem.ui.cart.ShopCarActivity
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.CouponsDialog3
import com.dorromex.tihondanchem.widget.dialog.SelectCountryToDialog
import com.dorromex.tihondanchem.widget.dialog.chooseView.ChooseViewTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.pay.PayActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress.EditAddressActivity
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder

class CarSubmitOrderActivity : BaseActivity<CarSubmitOrderContract.Presenter>(), CarSubmitOrderContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.activity_car_submit_order
    }

    companion object {
        /**
         * Static handle to the live screen: initLogic sets it and onDestroy clears it, so other
         * screens can reach this activity only while it exists.
         */
        private var instance: CarSubmitOrderActivity? = null

        fun instance(): CarSubmitOrderActivity? = instance
    }

    lateinit var adapter: CarSubmitOrderAdapter
    lateinit var normDialog: CouponsDialog3
    var countryList = ArrayList<CountryBean>()
    /**
     * Holds only the goods of the first item in the last reply; its size feeds the piece count and
     * its item_id values feed the tv_user_tpl handler.
     */
    private val data = ArrayList<CarSubmitOrderBean.ItemBean.GoodsListBean>()
    var item_id = ""
    var receiver_id = ""
    var number = ""
    var spc_code = ""
    var coupons_name = ""
    var coupons_id = ""//优惠券索引
    /**
     * The value sent with every request until a country is picked in the selector.
     */
    var country_id = "1" //快递国家索引
    var yunshufangshiList = ArrayList<String>()
    var is_otc = ""
    override fun showPhone(): Boolean {
        return true
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_address_detail).setOnClickListener {
            startActivityForResult(Intent(mContext, MyAddressActivity::class.java), SELECT_ADDRESS)
        }
        findViewById<LinearLayout>(R.id.ll_address_add).setOnClickListener {
            startActivityForResult(Intent(mContext, EditAddressActivity::class.java), ADD_ADDRESS)
        }
        findViewById<TextView>(R.id.tv_user_tpl).setOnClickListener {
            // Joins the goods' item_id values with a trailing comma, so ids 3 and 7 give "3,7,";
            // the handler itself ends by showing a toast.
            var items = ""
            if (!data.isEmpty()) {
                for (goods in data) {
                    items += "${goods.item_id},"
                }
            }
            if (items.length > 0) items.substring(0, items.length - 1)
            showToast("跳转")
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Uses the same arguments as getData except the third, which is "1" here and "0"
            // there.
            mPresenter.buyInfo(receiver_id, "2", "1",
                    findViewById<EditText>(R.id.et_memo).text.toString().trim(), "", findViewById<TextView>(R.id.tv_country_name_car).text.toString(),
                    country_id, findViewById<TextView>(R.id.tv_yunshufangshi_car).text.toString(), coupons_id)

        }

        findViewById<LinearLayout>(R.id.tijiao_order_choose_country_car).setOnClickListener {
            XPopup.Builder(mContext)
                    .asCustom(SelectCountryToDialog(mContext, findViewById<TextView>(R.id.tv_country_name_car).text.toString(), countryList, 0,
                            object : SelectCountryToDialog.SelectCountryDialogDelegate {
                                // The position indexes countryList, so the list must have been
                                // filled by onGetCountryInfoSuccess before a pick can map to a
                                // country.
                                override fun onSelect(position: Int) {
                                    findViewById<TextView>(R.id.tv_country_name_car).text = countryList[position].name
                                    country_id = countryList[position].id
                                    // Refreshes with the new country_id so the reply's freight and
                                    // totals match the chosen destination.
                                    getData()
                                }

                                override fun onDismissDialog() {
                                }

                            })).show()
        }
        findViewById<LinearLayout>(R.id.tijiao_order_yunshufangshi_car).setOnClickListener {
        }
        findViewById<ImageView>(R.id.click_lianxi).setOnClickListener {
            XPopup.Builder(mContext).asCustom(
                    ChooseViewTipPopup(mContext, mContext.resources.getString(R.string.ruxuqitayunshufangshi) + mContext.resources.getString(R.string.zaixiankefu), mContext.resources.getString(R.string.quxiao), mContext.resources.getString(R.string.lianxikefu), object : ChooseViewTipPopup.DialogDelegate {
                        override fun onSubmit() {
                            // Type "2" makes getContactWay open the MQIntentBuilder chat instead
                            // of the dial prompt.
                            getContactWay("2")
                        }

                        override fun onCancel() {
                        }
                    })
            ).show()
        }


        findViewById<LinearLayout>(R.id.tijiao_order_peisongfangshi_car).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.tijiao_order_pingtaiyouhuiquan_car).setOnClickListener {
            // normDialog is only built in onBuyInfoSuccess when the first item has coupons; in
            // every other branch the label is set to this string, so the click does nothing.
            if (findViewById<TextView>(R.id.tv_coupons_number_car).text != mContext.resources.getString(R.string.zanwuyouhuiquankeyong))
                normDialog.show()
        }

    }


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    val SELECT_ADDRESS = 100
    val ADD_ADDRESS = 101
    val USER_PRESCRIPTION = 102

    override fun getContext(): Context {
        return mContext
    }

    override fun getMPresenter(): CarSubmitOrderContract.Presenter {
        val mPresenter = CarSubmitOrderPresenter()
        mPresenter.attachView(this)
        return mPresenter
    }


    override fun processLogic() {
        if (intent.hasExtra("is_otc"))  {
            // A missing value becomes the string "null", which matches neither branch and leaves
            // the prescription row as the layout set it.
            is_otc = intent.getStringExtra("is_otc").toString()
            when (is_otc) {
                "0" -> findViewById<LinearLayout>(R.id.ll_chufang).visibility = View.VISIBLE
                "1" -> findViewById<LinearLayout>(R.id.ll_chufang).visibility = View.GONE
            }
        }
        adapter = CarSubmitOrderAdapter()
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        }
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).clearFocus()
        findViewById<RecyclerView>(R.id.recycler_view).isFocusable = false
        // First load of the order preview; receiver_id is still empty here, so the reply's own
        // receiver list decides which address is shown.
        getData()


    }

    fun getData() {
        // Third argument "0" is used for the preview; the coupon callback sends "" and submit
        // sends "1".
        mPresenter.buyInfo(receiver_id, "2", "0",
                findViewById<EditText>(R.id.et_memo).text.toString().trim(), "", findViewById<TextView>(R.id.tv_country_name_car).text.toString(),
                country_id, findViewById<TextView>(R.id.tv_yunshufangshi_car).text.toString(), coupons_id)
    }

    override fun onEmpty() {
    }

    override fun onFail(info: String) {
        showToast(info)
    }

    override fun onError() {
        finish()
    }

    override fun onBuyInfoSuccess(bean: CarSubmitOrderBean) {
        // Only the first receiver is used, and its id becomes receiver_id so later requests keep
        // that address.
        if (!bean.receiver.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_address_detail).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_address_add).visibility = View.GONE
            receiver_id = bean.receiver[0].receiver_id
            findViewById<TextView>(R.id.tv_user_name).text = bean.receiver[0].user_name
            findViewById<TextView>(R.id.tv_mobile).text = bean.receiver[0].mobile
            findViewById<TextView>(R.id.tv_area_address).text = bean.receiver[0].area + bean.receiver[0].address
        } else {
            findViewById<LinearLayout>(R.id.ll_address_detail).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_address_add).visibility = View.VISIBLE
        }
        // An empty item list leaves data and the adapter as they were, so the piece count below
        // still shows the earlier goods.
        if (!bean.item.isEmpty()) {
            data.clear()
            data.addAll(bean.item[0].goods_list)
            adapter.setNewData(data)
        }
        findViewById<TextView>(R.id.tv_freight).text = mContext.resources.getString(R.string.fuhao) + "${bean.freight}"
        // The count is the number of goods entries in data, not the sum of their quantities.
        findViewById<TextView>(R.id.tv_number).text = mContext.resources.getString(R.string.gong) + "${data.size}" + mContext.resources.getString(R.string.jian) + ","
        findViewById<TextView>(R.id.tv_good_price2).text = "${bean.sum}"
        findViewById<TextView>(R.id.tv_youhui_price2).text = "${bean.coupon_discount}"
        // The discount is read back from the label just set. For freight 10.0, sum 99.5 and
        // discount 5, this gives the fuhao string followed by 104.50.
        findViewById<TextView>(R.id.tv_total_sum).text = mContext.resources.getString(R.string.fuhao) + String.format("%.2f", bean.freight + bean.sum - findViewById<TextView>(R.id.tv_youhui_price2).text.toString().toDouble())




        if (bean.item.size > 0){
            if (bean.item[0].coupons.size > 0) {
                // The count label is written only while no coupon has been chosen, so a chosen
                // coupon's name survives later refreshes.
                if (coupons_name.isEmpty()) findViewById<TextView>(R.id.tv_coupons_number_car).setText(bean.item[0].coupons.size.toString() + mContext.resources.getString(R.string.zhangyouhuiquankeyong))
                // A new dialog is built on each reply from the current first item, so its coupon
                // list follows the latest server data.
                normDialog = CouponsDialog3(mContext, bean.item[0], object : CouponsDialog3.DialogDelegate {
                    override fun chooseCoupons(coupon: CarSubmitOrderBean.ItemBean.CouponsBean) {
                        findViewById<TextView>(R.id.tv_coupons_number_car).setText(coupon.name)
                        coupons_name = coupon.name
                        coupons_id = coupon.coupon_id
                        // After a coupon is chosen, coupons_id is sent so the reply carries the
                        // new coupon_discount and total.
                        mPresenter.buyInfo(receiver_id, "2", "",
                                findViewById<EditText>(R.id.et_memo).text.toString().trim(), "", findViewById<TextView>(R.id.tv_country_name_car).text.toString(),
                                country_id, findViewById<TextView>(R.id.tv_yunshufangshi_car).text.toString(), coupons_id)
                    }
                })
            } else {
                findViewById<TextView>(R.id.tv_coupons_number_car).setText(mContext.resources.getString(R.string.zanwuyouhuiquankeyong))
            }
        }else{
            findViewById<TextView>(R.id.tv_coupons_number_car).setText(mContext.resources.getString(R.string.zanwuyouhuiquankeyong))
        }
    }


    override fun onBuyInfoSuccess2(bean: CarSubmitResBean){
        // Closes the cart screen, if it is still alive, before moving on to payment.
        if (ShopCarActivity.instance() != null) {
            ShopCarActivity.instance()!!.finish()
        }
        startActivity(Intent(mContext, PayActivity::class.java)
                .putExtra("payment_id", bean.payment_ids)
                .putExtra("order_id", bean.order_ids))
    }

    override fun onGetCountryInfoSuccess(list: MutableList<CountryBean>) {
        // Replaces the list object rather than copying into it; the country selector reads
        // countryList each time it opens.
        countryList = list as ArrayList<CountryBean>
    }

    override fun getContactWay(type: String) {
        showLoading(mContext, mContext.resources.getString(R.string.qingshaohou))
        val mMap = HashMap<String, Any>()
        // Posts an empty parameter map, then reads the reply as a string-keyed map and takes
        // "phone" from it.
        Net.post(mContext, UrlUtils.contactWay, mMap, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                hideLoading()
                val dMap = HashMap<String, Any>()
                dMap.putAll(data as Map<out String, Any>)
                when (type) {
                    "1" -> XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, dMap["phone"].toString(), object : XDeleteTipPopup.DialogDelegate {
                        override fun onSubmit() {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // call is not placed.
                            val intent = Intent(Intent.ACTION_DIAL)
                            val data = Uri.parse("tel:" + dMap["phone"])
                            intent.data = data
                            startActivity(intent)
                        }

                        override fun onCancel() {

                        }
                    })).show()
                    "2" -> {

                        val intent = MQIntentBuilder(mContext).build()
                        startActivity(intent)
                    }
                }
            }

            override fun onError(apiException: Throwable?) {
                hideLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static handle so the destroyed activity is no longer reachable through
        // instance().
        instance = null
    }

    override fun initLogic() {
        instance = this

        findViewById<TextView>(R.id.tv_title).text = mContext.resources.getString(R.string.querendingdan)
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        yunshufangshiList.add(mContext.resources.getString(R.string.hangkongyunshu))
        yunshufangshiList.add(mContext.resources.getString(R.string.luluyunshu))
        yunshufangshiList.add(mContext.resources.getString(R.string.haiyunyunshu))
        // Starts the country fetch early so countryList is ready before the country selector is
        // opened.
        mPresenter.getCountryInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SELECT_ADDRESS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, the returned Intent is expected to be non-null and to carry
                    // the chosen MyAddressBean.
                    if (data!!.hasExtra("addressListBean")) {
                        var bean = data.getSerializableExtra("addressListBean") as MyAddressBean?
                        receiver_id = bean!!.id
                        findViewById<TextView>(R.id.tv_user_name).text = bean.name
                        findViewById<TextView>(R.id.tv_mobile).text = bean.mobile
                        findViewById<TextView>(R.id.tv_area_address).text = bean.area + bean.address
                        getData()
                    }
                }
            }
            // Refreshes whatever the result code is, so a newly added address can come back in the
            // reply's receiver list.
            ADD_ADDRESS -> getData()
            USER_PRESCRIPTION -> if (resultCode == Activity.RESULT_OK) {
                data!!.hasExtra("myUserPrescriptionBean")
            }
        }
    }
}
