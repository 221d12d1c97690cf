/*
 * Shows the cart's goods in a RecyclerView and turns taps into presenter calls for quantity
 * changes, row and select-all status toggles, removal and checkout. Cart data is requested on
 * every onResume, and the update, quantity and remove success callbacks request it again, so the
 * list is rebuilt from the server reply instead of being edited in place. onGetDataSuccess refills
 * the shared data list that the adapter and the click handlers both index by position. tv_submit
 * either deletes or checks out the rows whose status is "1", depending on isEdit. Checkout stores
 * is_otc so that onBuyInfoSuccess can pass it on to CarSubmitOrderActivity.
 */
package com.dorromex.tihondanchem.ui.cart

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarContract
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarPresenter

import kotlinx.android.synthetic.main.activity_shop_car.*

/**
 * 购物车
 */
class ShopCarActivity : BaseActivity<ShopCarContract.Presenter>(), ShopCarContract.View {
    override fun getLayoutRes(): Int {
        return R.layout.activity_shop_car
    }

    override fun processLogic() {

    }

    // The static instance is set in initLogic and cleared in onDestroy, so instance() returns null
    // before initLogic runs and after the activity is destroyed.
    companion object {
        private var instance: ShopCarActivity? = null
        fun instance(): ShopCarActivity? {
            return instance
        }
    }

    override fun initLogic() {
        instance = this
        val toolbar = findViewById<View>(R.id.tv_title) as TextView
        toolbar.text = "购物车"
        image_back.setOnClickListener { finish() }

        adapter = ShopCarAdapter()
        // The position indexes data, which is the same list handed to the adapter, so the clicked
        // row and its bean stay aligned.
        adapter.setOnItemClickListener { adapter, view, position ->
            val goodsListBean = data[position]
            var intent = Intent(mContext, GoodDetailActivity::class.java)
            intent.putExtra("item_id", goodsListBean.item_id)
            startActivity(intent)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val shopCarBean = data[position]

            when (view.getId()) {

                R.id.iv_add -> {
                    // quantity is a string, and toInt() throws NumberFormatException if it is not
                    // numeric; for example "3" becomes 4 and upCart is sent "4".
                    var add_number = shopCarBean.quantity.toInt()
                    add_number++
                    mPresenter.upCart(add_number.toString(), shopCarBean.id)
                }

                R.id.iv_sub -> {
                    var buy_number = shopCarBean.quantity.toInt()

                    // This branch never sends a quantity below 1: at "1" it shows a toast and
                    // makes no request, while "2" sends "1".
                    if(buy_number > 1){
                        buy_number--
                    }else{
                        ToastUtils.showShort(mContext.resources.getString(R.string.bunengzaijianshaole))
                        return@setOnItemChildClickListener
                    }

                    mPresenter.upCart(buy_number.toString(), shopCarBean.id)
                }

                R.id.ll_select -> {

                    // Toggles the row's status: "0" sends "1" and any other value sends "0", with
                    // the second and third arguments left at "0" for a single row.
                    if (shopCarBean.status == "0") {
                        mPresenter.update_status("1", "0", "0", shopCarBean.id)
                    } else {
                        mPresenter.update_status("0", "0", "0", shopCarBean.id)
                    }

                }
            }
        }
        recycler_view!!.layoutManager = LinearLayoutManager(mContext)
        recycler_view!!.adapter = adapter
        recycler_view!!.clearFocus()
        recycler_view!!.isFocusable = false
    }

    override fun setListener() {
        tv_submit.setOnClickListener {
            // In edit mode the button removes the selected rows; otherwise it checks them out.
            if (isEdit) {
                val sb = StringBuilder()
                if (data.isNotEmpty()) {
                    for (shopCarBean in data) {
                        if (shopCarBean.status == "1") {
                            val id = shopCarBean.id
                            sb.append("$id,")
                        }
                    }
                }
                val ids = sb.toString()
                if (ids.isEmpty()) {
                    showToast(mContext.getResources().getString(R.string.qingxuanzeshangpin))
                    return@setOnClickListener
                }
                // Drops the trailing comma, so "12,15," becomes "12,15"; the empty check above
                // guarantees there is at least one character to cut.
                mPresenter.remove(ids.substring(0, ids.length - 1))
            } else {
                // 提交
                val sb = StringBuilder()
                var otc_count = 0 //处方药数量
                var un_otc_count = 0 //非处方药数量
                if (data.size > 0) {
                    for (shopCarBean in data) {
                        if (shopCarBean.status == "1") {
                            sb.append(shopCarBean.id + ",")
                            // Values other than "0" and "1" count toward neither total.
                            when (shopCarBean.is_otc) {
                                "0" -> otc_count++
                                "1" -> un_otc_count++
                            }
                        }
                    }
                }
                var ids = sb.toString()

                Log.e("jpc", "otc_count:" + otc_count.toString())
                Log.e("jpc", "un_otc_count:" + un_otc_count.toString())
                //0 处方药  1非处方药
                //处方药与非处方药不能同时结算
                if (otc_count == 0 || un_otc_count == 0) {

                    if (ids.isEmpty()) {
                        showToast(mContext.getResources().getString(R.string.qingxuanzeshangpin))
                        return@setOnClickListener
                    }
                    if (otc_count > 0) {
                        is_otc = "0"
                    } else if (un_otc_count > 0) {
                        is_otc = "1"
                    }
                    mPresenter.buyInfo("", "2", "0", "", "", "")
                } else {
                    showToast("处方药与非处方药不能同时结算")
                }


            }
        }

        iv_select_all!!.setOnClickListener {
            // shopCarBean is only assigned in onGetDataSuccess, so a tap before the first
            // successful load does nothing.
            if (!::shopCarBean.isInitialized) return@setOnClickListener
            // Uses the same toggle as the row handler, but with the second argument "1" and an
            // empty id, and it is chosen by whether all_status is 0.
            if (shopCarBean.all_status == 0) {
                mPresenter.update_status("1", "1", "0", "")
            } else {
                mPresenter.update_status("0", "1", "0", "")
            }
        }
    }

    // Set just before buyInfo and read in onBuyInfoSuccess, so it must already be assigned when
    // that callback arrives.
    var is_otc:String = ""  //0 处方药  1非处方药

    lateinit var adapter: ShopCarAdapter
    var isEdit: Boolean = false
    lateinit var shopCarBean: ShopCarBean
    private val data = ArrayList<ShopCarBean.ListBean.GoodsListBean>()

    // Reloads every time the screen becomes visible, for example after returning from the detail
    // or order screen.
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        mPresenter.getData()
    }

    override fun onGetDataSuccess(bean: ShopCarBean) {
        this.shopCarBean = bean
        // The rows are the goods of the first list entry, refilled into the same list the
        // adapter and the click handlers index.
        data.clear()
        // An empty list leaves the cart empty, and list entries after the first are never shown.
        if (bean.list.size > 0) data.addAll(bean.list[0].goods_list)
        adapter.setNewData(data)
    }

    override fun onBuyInfoSuccess(bean: CarSubmitOrderBean) {
        var intent = Intent(this@ShopCarActivity, CarSubmitOrderActivity::class.java)
        intent.putExtra("is_otc",is_otc)
        startActivity(intent)
    }

    override fun onBuyInfoError(info: String) {
        showToast(info)
    }

    // A new presenter is created and attached on every access
    override fun getMPresenter(): ShopCarContract.Presenter
        {
            val presenter = ShopCarPresenter()
            presenter.attachView(this)
            return presenter
        }

    override fun onError() {

    }

    override fun getContext(): Context {
        return mContext
    }


    // Each mutation callback ignores info and reloads the whole cart, so the shown quantities and
    // selections only ever come from onGetDataSuccess.
    override fun onUpdateStatus(info: String) {
        getData()
    }

    override fun onUpCart(info: String) {
        getData()
    }

    override fun onRemove(info: String) {
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun onEmpty() {

    }
}
