/*
 * Shows an address form that starts blank, or is filled from intent extras when an "id" extra is
 * present, and sends name, mobile, default flag, region text and detail address to the presenter's
 * addAddress. The region text comes from a bottom dialog with three tabs, one per level 0, 1 and
 * 2. Selecting a tab asks the presenter for a region list keyed by the parent id and that level,
 * and getRegionListSuccess puts the result into the shared adapter, tagging each item with the
 * level. Clicking an item stores its id and title and selects the next tab, so the levels are
 * always filled in order. The lateinit addressAreaAdapter is created in processLogic and tabLayout
 * and addressDialog in showAddressDialog, and the callbacks below expect those steps to have run.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.myAddress.editAddress.SimpleDividerItemDecoration
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.StringUtils
import com.dorromex.tihondanchem.util.utilcode.SizeUtils

class EditAddressActivity : BaseActivity<EditAddressContract.Presenter>(), EditAddressContract.View {
    override fun getMPresenter(): EditAddressContract.Presenter {
        return EditAddressPresenter().apply { attachView(this@EditAddressActivity) }
    }
    override fun getContext(): Context = mContext
    /**
     * Stays empty unless an "id" extra is given; it is passed as-is to addAddress for both new and
     * edited addresses.
     */
    var id = ""
    /**
     * Kept as the text "1" or "0" rather than a Boolean; it starts at "1", so a new address shows
     * the switch open.
     */
    var is_default = "1"
    var area = ""
    var latitude = "0"
    var longitude = "0"
    /**
     * Parent key for the level 0 request, used both when the dialog opens and when tab 0 is
     * selected.
     */
    var countryId = "0"
    /**
     * The *Name fields are titles joined with two spaces into edit_address_tv_dis; the matching id
     * fields (province, city, district) are the parent keys for the next level's request.
     */
    var provinceName = ""
    var districtName = ""
    var cityName = ""
    var province = ""
    var district = ""
    var city = ""
    var lat = ""
    var lng = ""

    override fun getLayoutRes(): Int {
        return R.layout.activity_address_edit
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * The item's type is the level stamped by getRegionListSuccess. For example, clicking a level
     * 0 item with id "11" and title "A" sets tab 0 to "A", province to "11" and the field to "A",
     * then selects tab 1, whose listener requests getRegionList("11", 1).
     */
    override fun processLogic() {
        addressAreaAdapter = AddressAreaAdapter()
        addressAreaAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AreaBean
            if (item.type == 0) {
                tabLayout.getTabAt(0)?.text = item.title
                province = item.id
                provinceName = item.title
                findViewById<EditText>(R.id.edit_address_tv_dis).setText(provinceName)
                tabLayout.getTabAt(1)?.select()
            } else if (item.type == 1) {
                tabLayout.getTabAt(1)?.text = item.title
                city = item.id
                cityName = item.title
                findViewById<EditText>(R.id.edit_address_tv_dis).setText(provinceName + "  " + cityName)
                tabLayout.getTabAt(2)?.select()
            } else if (item.type == 2) {
                tabLayout.getTabAt(2)?.text = item.title
                // A level 2 choice ends the chain, so the dialog closes here; the field is still
                // written afterwards because it belongs to the activity, not the dialog.
                addressDialog.cancel()
                district = item.id
                districtName = item.title
                findViewById<EditText>(R.id.edit_address_tv_dis).setText(provinceName + "  " + cityName + "  " + districtName)
            }
        }
    }

    override fun initLogic() {
        // The "id" extra alone decides edit mode. The other extras are read only in that branch,
        // and the switch image follows the passed is_default.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id").toString()
            is_default = intent.getStringExtra("is_default").toString()
            val name = intent.getStringExtra("name")
            val mobile = intent.getStringExtra("mobile")
            // The stored region text goes straight into the field, while provinceName, cityName
            // and districtName stay empty until the user picks again in the dialog.
            area = intent.getStringExtra("area").toString()
            val address = intent.getStringExtra("address")
            province = intent.getStringExtra("province").toString()
            city = intent.getStringExtra("city").toString()
            district = intent.getStringExtra("district").toString()
            findViewById<TextView>(R.id.tv_title).text = mContext.resources.getString(R.string.bianjishouhuodizhi)
            findViewById<EditText>(R.id.et_name).setText(name)
            findViewById<EditText>(R.id.et_mobile).setText(mobile)
            findViewById<EditText>(R.id.edit_address_tv_dis).setText(area)
            findViewById<EditText>(R.id.et_address).setText(address)
            if ("1" == is_default) {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.address_moren_open)
            } else {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.address_moren_close)
            }
        } else {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.address_moren_open)
            findViewById<TextView>(R.id.tv_title).text = mContext.resources.getString(R.string.xinzengshouhuodizhi)
        }
        // Any exception from reading the stored coordinates is swallowed, so latitude and
        // longitude keep their "0" defaults.
        try {
            latitude = PreferencesUtils.getString(mContext, "latitude")
            longitude = PreferencesUtils.getString(mContext, "longitude")
        } catch (e: Exception) {
        }
    }

    override fun onError() {

    }

    override fun onEmpty() {

    }

    override fun setListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_settle_province_str).setOnClickListener { showAddressDialog() }
        // Flips is_default between "1" and "0" and swaps the switch image to match.
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            if ("1" == is_default) {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.address_moren_close)
                is_default = "0"
            } else {
                findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.address_moren_open)
                is_default = "1"
            }
        }
        // Checks run in order: name, mobile, region, detail address. The first empty one shows a
        // toast, using the field's hint or, for the detail address, a string resource, and stops.
        // The region is sent as the displayed text, not as the stored ids.
        findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
            val name:String = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val mobile:String = findViewById<EditText>(R.id.et_mobile).text.toString().trim()
            val address:String = findViewById<EditText>(R.id.et_address).text.toString().trim()
            if (StringUtils.isEmpty(name)) {
                showToast(findViewById<EditText>(R.id.et_name).hint.toString())
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(mobile)) {
                showToast(findViewById<EditText>(R.id.et_mobile).hint.toString())
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.edit_address_tv_dis).text.toString())) {
                showToast(findViewById<EditText>(R.id.edit_address_tv_dis).hint.toString())
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(address)) {
                showToast(mContext.resources.getString(R.string.qingshuruxiangxidizhi))
                return@setOnClickListener
            }
            getMPresenter().addAddress(id, name, mobile, is_default, findViewById<EditText>(R.id.edit_address_tv_dis).text.toString(), address)
        }
    }

    /**
     * Called after the presenter reports a successful save; the message is shown and the form
     * closes.
     */
    override fun addAddressSuccess(info: String) {
        showToast(info)
        finish()
    }

    /**
     * type is the level that was requested. A non-empty list resets that tab's label and replaces
     * the adapter data. An empty list means there is no deeper level, so the text is built from
     * the names chosen so far and the dialog is dismissed. For example, with "P" and "C" chosen
     * and no districts returned, the field becomes "P  C  ".
     */
    override fun getRegionListSuccess(list: MutableList<AreaBean>, type: Int) {
        if (list.isNotEmpty()) {
            tabLayout.getTabAt(type)?.text = mContext.resources.getString(R.string.qingxuanze)
            list.forEach { it.type = type }
            addressAreaAdapter.setNewData(list)
        } else {
            findViewById<EditText>(R.id.edit_address_tv_dis).setText(provinceName + "  " + cityName + "  " + districtName)
            addressDialog.dismiss()
        }
    }

    lateinit var addressDialog: Dialog
    /**
     * Each tap builds a new Dialog and TabLayout and replaces the fields, while the level 0
     * request is sent before the views are set up. The adapter is reused, so the list shows its
     * last data until the new response arrives.
     */
    private fun showAddressDialog() {
        getMPresenter().getRegionList(countryId, 0)
        addressDialog = Dialog(this, R.style.MyDialog)
        val root: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_address, null)
        //获取当前Activity所在的窗体
        val dialogWindow: Window? = addressDialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            dialogWindow?.setWindowAnimations(R.style.DialogAnimBottom)
        }
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        //获得窗体的属性
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        // Together with the bottom gravity and zero decor padding, this makes the dialog a
        // full-width sheet whose height follows its content.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
        //将属性设置给窗体
        dialogWindow?.attributes = lp
        val rvAddressList: RecyclerView = root.findViewById(R.id.rv_addressList)
        tabLayout = root.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.transparent)))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 clears every id, name and lower tab label, then reloads level 0. Tabs 1
                // and 2 need the parent id from the level above; without it they show an empty
                // list instead of requesting. Reselecting the current tab goes to the empty
                // onTabReselected, so it does not reload.
                when (tab?.position) {
                    0 -> {
                        getMPresenter().getRegionList(countryId, 0)
                        tabLayout.getTabAt(0)?.text = mContext.resources.getString(R.string.qingxuanze)
                        tabLayout.getTabAt(1)?.text = ""
                        tabLayout.getTabAt(2)?.text = ""
                        province = ""
                        provinceName = ""
                        city = ""
                        cityName = ""
                        district = ""
                        districtName = ""
                    }
                    1 -> {
                        if (province == "") {
                            addressAreaAdapter.setNewData(ArrayList())
                            return
                        }
                        getMPresenter().getRegionList(province, 1)
                    }
                    2 -> {
                        if (city == "") {
                            addressAreaAdapter.setNewData(ArrayList())
                            return
                        }
                        getMPresenter().getRegionList(city, 2)
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        rvAddressList.layoutManager = LinearLayoutManager(this)
        rvAddressList.addItemDecoration(SimpleDividerItemDecoration(this,
            SizeUtils.dp2px(1f)
        ))
        // The adapter from processLogic is attached here, so its item listener and any data from
        // earlier dialogs carry over.
        rvAddressList.adapter = addressAreaAdapter
        addressDialog.setContentView(root)
        addressDialog.show()
    }

    lateinit var addressAreaAdapter: AddressAreaAdapter
    lateinit var tabLayout: TabLayout
}
