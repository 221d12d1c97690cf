/*
 * Shows a coupon screen of four tabs, each a MyCouponsItemFragment built with index 0 to 3, in a
 * ViewPager linked to a tab layout. initLogic does all setup in one pass. It registers the
 * instance and reads the optional "selectTab" extra. It then builds titles and fragments in
 * matching order and attaches the adapter. Last, it links the tabs and picks the start page. Pages
 * stay loaded, so selecting a page calls that fragment's onResume directly.
 */
package com.dorromex.tihondanchem.ui.mine.MyCoupons

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorromex.fuoshi.ui.account.userInfo.MyCouponsContract
import com.dorromex.fuoshi.ui.account.userInfo.MyCouponsPresenter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_coupons.*

class MyCouponsActivity : BaseActivity<MyCouponsContract.Presenter>(), MyCouponsContract.View {
    // Holds the live activities so other screens can reach the newest. Added in initLogic,
    // removed in onDestroy, and null whenever no instance is alive.
    companion object{
        private val instances = mutableListOf<MyCouponsActivity>()
        fun instance(): MyCouponsActivity? {
            return instances.lastOrNull()
        }
    }
    override fun getContext(): Context {
        return mContext;
    }
    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun getMPresenter(): MyCouponsContract.Presenter {
            // Each call builds a new presenter and attaches this activity as its view before
            // returning it.
            return MyCouponsPresenter().also { it.attachView(this) }
    }
    override fun initLogic() {
        instances.add(this)
        tv_title.text=resources.getString(R.string.wodeyouhuiquan)
        image_back.setOnClickListener { finish() }
        if(intent.hasExtra("selectTab")){
            // The template turns a null extra into the text "null", which matches no case below,
            // so the pager stays on page 0.
            selectTab = "${intent.getStringExtra("selectTab")}"
        }
        var tabList:MutableList<String> = mutableListOf()
        tabList.add(resources.getString(R.string.quanbu))
        tabList.add(resources.getString(R.string.daishiyong))
        tabList.add(resources.getString(R.string.yishiyong))
        tabList.add(resources.getString(R.string.yiguoqi))
        fragments = arrayListOf()
        fragments.add(MyCouponsItemFragment.getInstance(0))
        fragments.add(MyCouponsItemFragment.getInstance(1))
        fragments.add(MyCouponsItemFragment.getInstance(2))
        fragments.add(MyCouponsItemFragment.getInstance(3))
        adapter = FragmentAdapter(supportFragmentManager, fragments,tabList)
        viewPager.adapter = adapter
        // A limit of 4 keeps every page alive, so switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = tabList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (fragments.isNotEmpty()) {
                    // With all pages kept alive, selecting one brings no lifecycle resume, so this
                    // direct call is the selected fragment's signal. position indexes fragments
                    // correctly because pages were added in the same order as the titles.
                    fragments[position].onResume()
                }
            }
        })
        my_coupons_tablayout.setupWithViewPager(viewPager)
        // Only "0" to "3" move the pager; any other value leaves it on page 0.
        when (selectTab) {
            "0" -> viewPager.currentItem=0
            "1" -> viewPager.currentItem=1
            "2" -> viewPager.currentItem=2
            "3" -> viewPager.currentItem=3
        }
    }

    override fun processLogic() {
    }

    override fun setListener() {
    }

    override fun onEmpty() {

    }

    override fun onError() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_coupons
    }
    lateinit var fragments: MutableList<Fragment>
    private lateinit var adapter: FragmentAdapter
    var selectTab:String="0"

    override fun onDestroy() {
        super.onDestroy()
        // Any other copy that is still open keeps the shared reference.
        instances.remove(this)
    }
}
