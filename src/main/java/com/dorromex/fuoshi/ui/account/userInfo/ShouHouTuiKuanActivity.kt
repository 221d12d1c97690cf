/*
 * Shows two ShouHouTuiKuanItemFragment pages, built with indexes 0 and 1 and titled from
 * R.string.tuikuan and R.string.shouhou. They sit in a ViewPager linked to a tab layout. initLogic
 * reads the optional "selectTab" extra to choose the opening page. It also publishes the activity
 * through a static instance that onDestroy clears. The presenter only has this activity attached
 * as its view.
 */
package com.dorromex.fuoshi.ui.account.userInfo

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.MyCoupons.FragmentAdapter
import com.dorromex.tihondanchem.ui.mine.shouhou.ShouHouTuiKuanItemFragment
import kotlinx.android.synthetic.main.activity_shouhou_tuikuan.*

class ShouHouTuiKuanActivity : BaseActivity<ShouHouTuiKuanContract.Presenter>(), ShouHouTuiKuanContract.View {
    private lateinit var adapter: FragmentAdapter
    lateinit var fragments: MutableList<Fragment>
    // Defaults to "1", which opens the first page when the intent has no extra.
    var selectTab = "1"

    companion object {
        private var instance: ShouHouTuiKuanActivity? = null

        fun instance(): ShouHouTuiKuanActivity? {
            return instance
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
    override fun getMPresenter(): ShouHouTuiKuanContract.Presenter = ShouHouTuiKuanPresenter().apply {
        attachView(this@ShouHouTuiKuanActivity)
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun initLogic() {
        // Set here and cleared in onDestroy, so instance() returns null before initLogic runs and
        // after destruction.
        instance = this
        if ((intent.hasExtra("selectTab"))) {
            // toString turns a null extra into the text "null". That value matches no case below
            // and leaves the pager on its default page.
            selectTab = intent.getStringExtra("selectTab").toString()
        }
        val mTitle = ArrayList<String>()
        mTitle.add(resources.getString(R.string.tuikuan))
        mTitle.add(resources.getString(R.string.shouhou))
        fragments = ArrayList()
        fragments.add(ShouHouTuiKuanItemFragment.getInstance(0))
        fragments.add(ShouHouTuiKuanItemFragment.getInstance(1))
        adapter = FragmentAdapter(supportFragmentManager, fragments, mTitle)

        viewPager.adapter = adapter
        // The limit equals the page count, 2, so both fragments stay alive while the user switches
        // tabs.
        viewPager.offscreenPageLimit = mTitle.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fragments.isNotEmpty())
                    // Calls the selected fragment's onResume directly on every page change, so its
                    // resume logic runs again even though the page stayed in memory.
                    fragments[position].onResume()
            }
        })
        my_order_tabLayout.setupWithViewPager(viewPager)

        // The mapping is inverted: "0" opens index 1, the shouhou page, and "1" opens index 0, the
        // tuikuan page. Any other value leaves the pager where it is.
        when (selectTab) {
            "0" -> {
                viewPager.currentItem = 1
            }
            "1" -> {
                viewPager.currentItem = 0
            }
            else -> {

            }
        }

    }

    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun setListener() {
        shouhou_image_back.setOnClickListener { finish() }
    }

    override fun processLogic() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_shouhou_tuikuan
    }

}
