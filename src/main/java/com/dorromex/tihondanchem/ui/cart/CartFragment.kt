/*
 * Shows the shopping cart as a list with a bottom bar whose button either checks out or deletes,
 * depending on an edit toggle. Every change (quantity, item selection, select-all, delete) goes to
 * the presenter, and each success callback reloads the whole cart through getData, so dataArr and
 * shopCarBean are replaced from the response rather than edited locally. Reloads also happen when
 * the fragment becomes visible, on resume while visible, and on a CAR_TIP event. Checkout first
 * asks the presenter for buy info and opens the order screen only from onBuyInfoSuccess, passing
 * the is_otc flag computed when the button was clicked.
 */
package com.dorromex.tihondanchem.ui.cart

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.submitOrder.car.CarSubmitOrderBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar.ShopCarBean
import kotlinx.android.synthetic.main.fragment_cart.*

class CartFragment : BaseLazyFragment<CartContract.Presenter>(), CartContract.View{


    // Wires the header, bottom button, select-all and list listeners; the list content arrives
    // later through onGetDataSuccess, which redoes the visibility choice made at the end of this
    // method.
    @SuppressLint("SetTextI18n")
    override fun processLogic() {
        tv_title.text = mContext.resources.getString(R.string.gouwuche)
        tv_right.visibility = View.VISIBLE
        tv_right.text = mContext.resources.getString(R.string.bianji)
        image_back.visibility = View.GONE
        tv_empty_text.text = resources.getString(R.string.gouwuchekongkongruye)
        // Toggling isEdit changes what the same bottom button means: delete while editing,
        // checkout otherwise, with the total row hidden during editing.
        tv_right.setOnClickListener {
            //如果是编辑状态 点击完成
            if(isEdit){
                isEdit = false
                //完成编辑之后显示合计
                ll_count.visibility = View.VISIBLE
                tv_right.text = mContext.resources.getString(R.string.bianji)
                shop_cart_jiesuan_tv.text = mContext.resources.getString(R.string.jiesuan)
                shop_cart_jiesuan_tv.setBackgroundResource(R.drawable.bg_btn_buy)
            }else {
                //点击是编辑状态
                isEdit = true
                //编辑的时候隐藏合计
                ll_count.visibility = View.GONE
                tv_right.text = mContext.resources.getString(R.string.finish)
                shop_cart_jiesuan_tv.text = mContext.resources.getString(R.string.shanchu)
                shop_cart_jiesuan_tv.setBackgroundResource(R.drawable.bg_btn_delete)
            }
        }
        shop_cart_jiesuan_tv.setOnClickListener{
            // Both branches collect ids of selected items (status "1") as a comma-terminated list.
            val ids =StringBuffer()
            //如果是编辑状态
            if (isEdit) {
                if (!dataArr.isNullOrEmpty()){
                    //把选中的item的id拼接起来方便后面的删除
                    for (bean in dataArr) {
                        if (bean.status == "1") {
                            ids.append(bean.id).append(",")
                        }
                    }
                }
                if (ids.isEmpty()) {
                    showToast(mContext.resources.getString(R.string.qingxuanzeshangpin))
                    return@setOnClickListener
                }
                // Drops the trailing comma, e.g. "12,15," becomes "12,15"; the emptiness check
                // above guarantees at least one id followed by a comma.
                val sendIds = ids.substring(0, ids.length - 1)
                getMPresenter().remove(sendIds)
            }else {
                // Selected items are counted by is_otc: "0" increments otc_count, "1" increments
                // other_count, and any other value counts toward neither.
                var other_count = 0;
                var otc_count = 0;
                if (!dataArr.isNullOrEmpty()) {
                    for (bean in dataArr) {
                        if (bean.status == "1") {
                            ids.append(bean.id).append(",")
                            when(bean.is_otc){
                                "0" -> otc_count++
                                "1" -> other_count++

                            }
                        }
                    }
                }

                Log.e("jpc","otc_count:"+otc_count.toString())
                Log.e("jpc","un_otc_count:"+other_count.toString())

                //两类药品同时选中时不能结算
                if (otc_count != 0 && other_count != 0) {
                    showToast("处方药与非处方药不能同时结算")
                    return@setOnClickListener
                }
                if (ids.isEmpty()) {
                    showToast(mContext.resources.getString(R.string.qingxuanzeshangpin))
                    return@setOnClickListener
                }

                // is_otc is kept on the fragment because onBuyInfoSuccess reads it later to build
                // the intent; if no selected item has is_otc "0" or "1", it keeps its previous
                // value.
                if (otc_count > 0) {
                    is_otc = "0"
                } else if (other_count > 0) {
                    is_otc = "1"
                }
                // The collected ids are not passed to this call; only constant arguments are sent.
                getMPresenter().buyInfo("", "2", "0", "", "", "")
            }
        }
        iv_select_all.setOnClickListener {
            // Requests the opposite of the current all_status: 0 sends "1", any other value sends
            // "0". shopCarBean is assigned only in onGetDataSuccess, so this click needs a
            // completed load.
            if (shopCarBean.all_status == 0) {
                getMPresenter().update_status("1", "1", "0", "")

            } else {
                getMPresenter().update_status("0", "1", "0", "")
            }
        }
        adapter = ShopCarAdapter()
        // position indexes dataArr, the same list given to the adapter in onGetDataSuccess.
        adapter.setOnItemClickListener { adapter, view, position ->
            val datasBean = dataArr[position]
            startActivity(
                Intent(
                    mContext,
                    GoodDetailActivity::class.java
                ).putExtra("item_id", datasBean.item_id)
            )
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val datasBean = dataArr[position]
            when (view.id) {
                R.id.iv_sub -> {
                    var number: Int = datasBean.quantity.toInt()
                    // The client never requests a quantity below 1; at 1 a toast is shown and
                    // nothing is sent. For example, 3 sends "2".
                    if (number > 1) {
                        number--
                        getMPresenter().upCart(number.toString() , datasBean.id);
                    } else {
                        ToastUtils.showShort(this.mContext.resources.getString(R.string.bunengzaijianshaole))
                    }
                }
                // No upper limit is checked here; the new quantity is sent as is.
                R.id.iv_add -> {
                    var number: Int = datasBean.quantity.toInt()
                    number++
                getMPresenter().upCart(number.toString() , datasBean.id);
                }
                // Flips one item's status: "0" requests "1", any other value requests "0"; the row
                // changes only after onUpdateStatus reloads the cart.
                R.id.ll_select -> {
                    if (datasBean.status == "0") {
                        getMPresenter().update_status("1", "0", "0", datasBean.id);
                    } else {
                        getMPresenter().update_status("0", "0", "0", datasBean.id);
                    }
                }
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
        recycler_view.clearFocus()
        recycler_view.isFocusable = false



        for (bean in dataArr) {
            if (bean.status == "1") {
            }
        }
        tv_num.text = mContext.resources.getString(R.string.fuhao) + "100.0"

        // Chooses between the list with bottom bar and the empty layout from dataArr's contents at
        // setup time.
        if (!dataArr.isNullOrEmpty()) {
            recycler_view.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }

    }

    lateinit var adapter: ShopCarAdapter
    // Backing list for the adapter; cleared and refilled on each successful load, and not changed
    // directly by clicks.
    private val dataArr = ArrayList<ShopCarBean.ListBean.GoodsListBean>()

    lateinit var shopCarBean: ShopCarBean

    // True while the bottom button acts as delete and the header shows the finish text.
    var isEdit = false;

    var is_otc = ""

    // The returned bean is not forwarded; only is_otc travels to the order screen.
    override fun onBuyInfoSuccess(bean: CarSubmitOrderBean) {
        val intent = Intent(mContext, CarSubmitOrderActivity::class.java).putExtra("is_otc", is_otc)
        startActivity(intent)
    }

    override fun onBuyInfoError(info: String) {
        showToast(info)
    }

    @SuppressLint("SetTextI18n")
    override fun onGetDataSuccess(bean: ShopCarBean) {
        // Only list[0].goods_list is displayed and any further groups are ignored; an empty list
        // hides the list and bottom bar.
        shopCarBean = bean;
        if (bean.list.size > 0) {
            dataArr.clear()
            dataArr.addAll(bean.list.get(0).goods_list)
            adapter.setNewData(dataArr)
            for (bean in dataArr) {
                if (bean.status == "1") {
                }
            }
            // Here bean is the ShopCarBean parameter again, because the loop variable that
            // shadowed it goes out of scope after the loop.
            tv_num.text = mContext.resources.getString(R.string.fuhao) + bean.sum
            // all_status 1 shows the checked select-all icon; any other value shows the unchecked
            // one.
            if (1 == bean.all_status) {
                iv_select_all.setImageResource(R.mipmap.icon_xz)
            } else {
                iv_select_all.setImageResource(R.mipmap.icon_wxz)
            }
            if (!bean.list.get(0).goods_list.isNullOrEmpty()) {
                recycler_view.visibility = View.VISIBLE
                ll_bottom.visibility = View.VISIBLE
                layout_empty.visibility = View.GONE
            } else {
                recycler_view.visibility = View.GONE
                ll_bottom.visibility = View.GONE
                layout_empty.visibility = View.VISIBLE
            }
        } else {
            recycler_view.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    // Status, quantity and remove callbacks all reload instead of patching dataArr, so totals and
    // statuses come from the server response.
    override fun onUpdateStatus(info: String?) {
        getData()
    }

    override fun onUpCart(info: String?) {
        getData()
    }

    override fun onRemove(info: String?) {
        getData()
    }



    override fun getContext(): Context {
        return mContext
    }


    // Coming back to the shown cart (from goods detail, checkout or payment) reloads it.
    override fun onResume() {
        super.onResume()
        // Loads only when the view is prepared and this page is the visible one, so a hidden page
        // does not reload on resume.
        if (isPrepared() && userVisibleHint) getData()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregister in onDestroy, so events reach the fragment for
        // its whole lifetime, including while it is not visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    /** CAR_TIP with value 100 is posted after the goods detail added to the cart: the list is reloaded. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onMessageEvent(event: com.dorromex.tihondanchem.util.eventBus.EventJ) {
        // Other codes, or CAR_TIP with any other value, are ignored.
        if (event.code == EventCode.CAR_TIP && event.values == 100) getData()
    }

    override fun onError() {

    }

    override fun onEmpty() {

    }


    fun getData() {
        // Results return through onGetDataSuccess, which rebuilds the list, total and select-all
        // icon.
        getMPresenter().getData()
    }

    override fun getLayoutRes() = R.layout.fragment_cart

    // Each call builds a new CartPresenter and attaches this fragment as its view.
    override fun getMPresenter(): CartContract.Presenter = CartPresenter().apply { this.attachView(this@CartFragment) }

    override fun loadData(isLoad: Boolean) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The activity check skips loading when the hint is set before the fragment is attached;
        // becoming visible both reloads the cart and sets a dark status bar font.
        if (activity != null && isVisibleToUser) {
            getData()
            ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()
        }
    }
}
