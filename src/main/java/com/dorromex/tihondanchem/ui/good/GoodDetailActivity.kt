/*
 * Shows one product's detail screen as four swipeable tab pages (product, detail, comments,
 * related products), built from the "item_id" extra. It also handles favourites, add-to-cart,
 * buy-now and contact actions. The presenter performs favourite and cart requests and reports back
 * through onFavSetSuccess, onAddCartSuccess and onFail. Pages talk to this screen through
 * ProductFragment's update callback and EventBus EventJ events. The screen registers on the bus in
 * initLogic and unregisters in onDestroy. The title bar is shown or hidden from both the selected
 * page and the reported scroll height.
 */
package com.dorromex.tihondanchem.ui.good

import com.dorromex.tihondanchem.ui.mine.MyCoupons.FragmentAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.Net
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.good.product.ItemSpecBean
import com.dorromex.tihondanchem.ui.good.product.ProductBean
import com.dorromex.tihondanchem.ui.good.product.ProductFragment
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.NormDialog
import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.detail.DetailFragment
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.AboutProductFragment
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.EvaluateFragment
import com.dorromex.tihondanchem.ui.good.submitOrder.SubmitOrderActivity
import com.lxj.xpopup.XPopup
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import kotlinx.android.synthetic.main.activity_good_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

class GoodDetailActivity : BaseActivity<GoodDetailContract.Presenter>(), GoodDetailContract.View {
    override fun getMPresenter(): GoodDetailContract.Presenter {
        // Each call creates a new presenter and attaches this activity as its view before
        // returning it.
        return GoodDeatilPresenter().apply { attachView(this@GoodDetailActivity) }
    }

    override fun getLayoutRes(): Int = R.layout.activity_good_detail
    override fun showPhone() = true

    /**
     * Registers this activity on the default EventBus here; the matching unregister is in
     * onDestroy.
     */
    override fun initLogic() {
        switchLanguageUtil.setChangeLanguage()
        EventBus.getDefault().register(this);
        image_back.setOnClickListener {
            finish()
        }
        img_back.setOnClickListener {
            finish()
        }
        // Without the extra, item_id stays "0", and every fragment below is created for id 0.
        if (intent.hasExtra("item_id")) {
            item_id = intent.getStringExtra("item_id").toString()
        }

        // The tab titles must stay in the same order as the fragments list, because the adapter
        // pairs them by index.
        var titleList = arrayListOf<String>()
        titleList.add(mContext.resources.getString(R.string.shangpin))
        titleList.add(mContext.resources.getString(R.string.xiangqing))
        titleList.add(mContext.resources.getString(R.string.pingjia))
        titleList.add(mContext.resources.getString(R.string.xiangguanchanpin))

        // item_id must be a decimal integer string; toInt throws NumberFormatException otherwise,
        // before any page is built.
        val productFragment = ProductFragment.getInstance(item_id.toInt())
        val detailFragment = DetailFragment.getInstance(item_id.toInt())
        val evaluateFragment = EvaluateFragment.getInstance(item_id.toInt())
        val aboutProductFragment = AboutProductFragment.getInstance(item_id.toInt())
        productFragment.iReduceListener = object : ProductFragment.IReduceListener {
            override fun update(bean: ProductBean) {
                 // Each update replaces normDialog with a new dialog for the latest ProductBean,
                 // so the buttons always open the newest one.
                 normDialog = NormDialog(mContext, bean,object : NormDialog.DialogDelegate {
                     override fun onBuy(itemSpec: ItemSpecBean, num: String) {
                         // buyType is read when the dialog confirms, not when it is built, so it
                         // reflects whichever button last opened the dialog. Any value other than
                         // "0" or "1" does nothing.
                         when (buyType) {
                             "0" -> {
                                 //添加购物车
                                 showLoading(mContext, "")
                                 // The loading indicator shown here is hidden by onAddCartSuccess
                                 // or onFail.
                                 mPresenter.addCart(item_id, num, itemSpec.spc_code)
                             }
                             "1"->{
                                 // The submit-order screen receives the item, quantity and chosen
                                 // spec code as string extras.
                                 val intent = Intent(mContext, SubmitOrderActivity::class.java)
                                 intent.putExtra("item_id",item_id)
                                 intent.putExtra("number",num)
                                 intent.putExtra("spc_code",itemSpec.spc_code)
                                 startActivity(intent)
                             }
                         }

                     }

                     // Online consulting opens TiJiaoGoodDetailActivity with no extras.
                     override fun onLineZiXun() {
                         val intent = Intent(mContext, TiJiaoGoodDetailActivity::class.java)
                         startActivity(intent)
                     }

                 })

            }
        }

        fragments = arrayListOf()
        fragments.add(productFragment)
        fragments.add(detailFragment)
        fragments.add(evaluateFragment)
        fragments.add(aboutProductFragment)

        adapter = FragmentAdapter(supportFragmentManager, fragments, titleList)
        viewPager.adapter = adapter
        // With four pages, this keeps every fragment in memory while the user switches tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                fragments.get(position).onResume()
                // Page 0 hides the title bar and shows the floating back button. Every other page
                // does the reverse; pages 1 and 2 repeat the else branch.
                when(position){
                    0->{
                        ll_title.visibility = View.GONE
                        img_back.visibility = View.VISIBLE
                    }
                    1->{
                        ll_title.visibility = View.VISIBLE
                        img_back.visibility = View.GONE
                    }
                    2->{
                        ll_title.visibility = View.VISIBLE
                        img_back.visibility = View.GONE
                    }
                    else->{
                        ll_title.visibility = View.VISIBLE
                        img_back.visibility = View.GONE
                    }
                }

            }

        })

        // The tab labels come from the adapter's titles, which is why titleList order matters.
        good_detail_tabLayout.setupWithViewPager(viewPager)


    }


    private lateinit var adapter: FragmentAdapter
    lateinit var fragments: MutableList<Fragment>
    /**
     * Favourite state is held as "0" or "1". It is set from IS_FAV events and flipped after each
     * successful favourite toggle.
     */
    var is_fav: String = "0"
    var  item_id:String = "0"
    /**
     * Set to "0" by the add-to-cart button and to "1" by the buy button just before the dialog is
     * shown.
     */
    var buyType:String = "0"
    override fun processLogic() {
        iv_fav.setOnClickListener {
            // Users who are not logged in are sent to LoginActivity, and no favourite request is
            // made.
            if(!LoginUtils.isLogin()){
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }

            mPresenter.favSet(item_id)
        }

    }

    override fun onFavSetSuccess(info: String) {
        showToast(info)
        // The icon is flipped from the local is_fav value, not from the server reply, so it stays
        // correct only while is_fav matched the server beforehand.
        if(is_fav == "0"){
            is_fav = "1"
            iv_fav.imageResource = R.mipmap.icon_shoucang_w
        }else{
            is_fav = "0"
            iv_fav.imageResource = R.mipmap.icon_shoucang
        }

    }


    override fun onAddCartSuccess(info: String) {
        hideLoading()
        showToast(info)
        // CAR_TIP with value 100 is posted after an item is added to the cart.
        val j = EventJ(EventCode.CAR_TIP,100)
        EventBus.getDefault().post(j)
    }

    /**
     * Contact type "1" is the phone popup and "2" is the in-app chat; getContactWay branches on
     * these codes.
     */
    override fun setListener() {
        click_shouye.setOnClickListener {
            // Closes every activity first, then posts SetTabbarToHome for whichever subscriber is
            // still registered.
            App.instance().finishAllActivity()
            var j = EventJ(EventCode.SetTabbarToHome,100)
            EventBus.getDefault().post(j)
        }
        click_dianhua.setOnClickListener {
            getContactWay("1")
        }

        click_kefu.setOnClickListener {
            getContactWay("2")
        }
        // Both purchase buttons share the same login check and dialog; they differ only in the
        // buyType they set.
        tv_add_car.setOnClickListener {
            if (!LoginUtils.isLogin()) {
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            buyType = "0"
            normDialog?.show()
        }

        tv_buy.setOnClickListener {
            if (!LoginUtils.isLogin()) {
                val intent = Intent(mContext, LoginActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            buyType = "1"
            normDialog?.show()
        }
    }

    /**
     * Only hides the loading indicator; info is not shown to the user.
     */
    override fun onFail(info: String) {
        hideLoading()
    }
    /**
     * Posts an empty body to the contact-way endpoint and acts on the type only after the reply
     * arrives. The loading indicator is hidden on both success and error.
     */
    override fun getContactWay(type: String) {
        showLoading(mContext, mContext.resources.getString(R.string.qingshaohou))
        val map = HashMap<String, Any>()
        Net.post(mContext, UrlUtils.contactWay, map, object : Net.Callback {
            override fun onSuccess(data: Any?, info: String?) {
                hideLoading()
                val map = HashMap<String, Any>()
                // Copies the reply into a new map; a reply that is not a Map fails this cast.
                map.putAll(data as Map<out String, Any>)
                // Type "1" asks for confirmation with the phone number before dialing; type "2"
                // opens the chat screen directly; any other type does nothing more.
                when (type) {
                    "1" -> XPopup.Builder(mContext).asCustom(XDeleteTipPopup(
                        mContext,
                        map["phone"].toString(),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onCancel() {

                            }

                            override fun onSubmit() {
                                val intent = Intent(Intent.ACTION_DIAL)
                                // ACTION_DIAL only fills in the dialer with the number, so no call
                                // permission is needed.
                                intent.data = Uri.parse("tel:" + map["phone"])
                                startActivity(intent)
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

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events reaching a destroyed activity whose views are gone.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Assigned inside the ProductFragment update callback; until Index/itemDetail has answered the
     * add-to-cart and buy buttons show nothing.
     */
    var normDialog: NormDialog? = null

    override fun onResume() {
        super.onResume()
        // Language settings are applied again on every resume as well as in initLogic.
        switchLanguageUtil.setChangeLanguage()
    }

    /**
     * Scroll threshold for the title bar. At a scroll of 155 or less the title stays hidden; above
     * it, the title appears.
     */
    var imageHeight = 155
    /**
     * Runs on the main thread because every branch changes views. Each branch acts only when
     * values is 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventJ) {
        when (event.code) {
            EventCode.IS_FAV -> {
                if (event.values == 100) {
                    // dataInt is turned into a string; values other than 0 or 1 update is_fav but
                    // leave the icon unchanged.
                    is_fav = "${event.dataInt}"
                    when(is_fav){
                        "0"->{
                            iv_fav.imageResource = R.mipmap.icon_shoucang
                        }
                        "1"->{
                            iv_fav.imageResource = R.mipmap.icon_shoucang_w
                        }
                    }
                }
            }

            // Page index 2 is the comments tab (EvaluateFragment).
            EventCode.ALL_EVALUATE -> {
                if (event.values == 100) {
                    viewPager.currentItem = 2
                }
            }


            EventCode.ISChangeGoodDetailSrcollviewH -> {
                if (event.values == 100) {
                    // The first two branches have the same effect, so only the 155 threshold
                    // matters. For example, scroll 100 hides the title and scroll 200 shows it.
                    if (event.getScrollH() <= 0) {
                        ll_title.visibility = View.GONE
                        img_back.visibility = View.VISIBLE
                    } else if (event.getScrollH() > 0 && event.getScrollH() <= imageHeight) {
                        ll_title.visibility = View.GONE
                        img_back.visibility = View.VISIBLE
                    } else {
                        ll_title.visibility = View.VISIBLE
                        img_back.visibility = View.GONE
                    }
                }

            }

        }
    }

    /**
     * Returns the base activity's mContext rather than this activity, for the contract's view
     * interface.
     */
    override fun getContext(): Context {
        return mContext
    }

}
