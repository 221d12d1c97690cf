/*
 * Lists the user's saved addresses and lets them be added, edited, deleted or, in picker mode,
 * chosen. The list is fetched through the presenter on every resume, and a successful delete
 * triggers another fetch. Results land in onGetDataSuccess, which refills the data list that both
 * the adapter and the click handlers index by position. Unless jumpType is "mine", tapping a row
 * returns that address to the caller and closes the screen.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress.EditAddressActivity
import com.lxj.xpopup.XPopup

class MyAddressActivity : BaseActivity<MyAddressContract.Presenter>(), MyAddressContract.View {
    /**
     * Backs the adapter; click positions are looked up here, so it must stay in step with what the
     * adapter shows.
     */
    internal val data: MutableList<MyAddressBean> = ArrayList()
    //当前页数
    var p = 1

    private lateinit var adapter: MyAddressAdapter
    var jumpType = ""

    override fun getLayoutRes(): Int
        = R.layout.activity_my_address

    override fun getContext(): Context
        = mContext

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onError() {}

    override fun onEmpty() {}

    /**
     * Replaces the whole list rather than appending; an empty list hides the list view and shows
     * the empty-state layout instead.
     */
    override fun onGetDataSuccess(list: List<MyAddressBean>) {
        data.clear()
        data.addAll(list)
        adapter.setNewData(data)
        if (data.size > 0) {
            findViewById<LinearLayout>(R.id.ll_data_view).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_address_empty).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_data_view).visibility = View.GONE
            findViewById<View>(R.id.layout_address_empty).visibility = View.VISIBLE
        }
    }

    override fun onDelAddressSuccess(info: String) {
        showToast(info)
        getData()
    }

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = mContext.resources.getString(R.string.dizhiguanli)
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<View>(R.id.navigation_line).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_empty_img).setImageResource(R.mipmap.icon_wudizhi)
        findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.zanshiwudizhi)
        // A null extra becomes the text "null" through String.valueOf, which, like the default
        // empty string, is not "mine" and so keeps picker mode.
        if (intent.hasExtra("jumpType")) {
            jumpType = java.lang.String.valueOf(intent.getStringExtra("jumpType"))
        }
        adapter = MyAddressAdapter()

        // For example, jumpType "mine" makes a row tap do nothing, while "" or any other value
        // puts data[position] in the result under addressListBean with RESULT_OK.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (jumpType != "mine") {
                    val intent = Intent()
                    intent.putExtra("addressListBean", data[position])
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        // The row's bean is captured at tap time, so the delete popup later removes that address
        // by its id even if the list was reloaded in between.
        adapter.setOnItemChildClickListener { mAdapter, view, position ->
            val bean = data[position]
            when (view.id) {
                R.id.ll_edit -> {
                    val intent = Intent(mContext, EditAddressActivity::class.java)
                    intent.putExtra("id", data[position].id)
                    intent.putExtra("name", data[position].name)
                    intent.putExtra("mobile", data[position].mobile)
                    intent.putExtra("area", data[position].area)
                    intent.putExtra("address", data[position].address)
                    intent.putExtra("is_default", data[position].is_default)
                    intent.putExtra("province", data[position].province)
                    intent.putExtra("city", data[position].city)
                    intent.putExtra("district", data[position].district)
                    startActivity(intent)
                }

                R.id.ll_delete -> XPopup.Builder(mContext)
                    .asCustom(
                        XDeleteTipPopup(mContext, mContext.resources.getString(R.string.quedingshanchuma), object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                // The outcome arrives in onDelAddressSuccess, which shows the
                                // message and refetches the list.
                                getMPresenter().delAddress(bean.id)
                            }

                            override fun onCancel() {}
                        })
                    )
                    .show()
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).isFocusable = false
    }

    override fun setListener() {
        findViewById<TextView>(R.id.ll_add).setOnClickListener {
            val intent = Intent(mContext, EditAddressActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.click_add_address).setOnClickListener {
            val intent = Intent(mContext, EditAddressActivity::class.java)
            startActivity(intent)
        }
    }

    override fun processLogic() {}

    /**
     * Also runs on the first show, so this is where the initial load happens, and it reloads after
     * returning from the edit screen.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        // p starts at 1 and is not changed within this class, so every fetch asks for the first
        // page.
        getMPresenter().getData(p)
    }

    override fun getMPresenter(): MyAddressContract.Presenter {
        // Each call builds a new presenter and attaches this view, so getData and delAddress each
        // run on their own instance.
        val presenter = MyAddressPresenter()
        presenter.attachView(this)
        return presenter
    }
}
