/*
 * Shows the user's orders on six tabs, each a MyOrderItemFragment for one order status code, held
 * in a ViewPager linked to a tab layout. initLogic builds the titles and fragments in matching
 * order and picks the opening page from the "selectTab" intent extra. It then refreshes each page
 * when that page is selected. While it is alive, the activity is also published through a static
 * instance that other code can read.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.MyCoupons.FragmentAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.orderfragment.MyOrderItemFragment
import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : BaseActivity<MyOrderContract.Presenter>(), MyOrderContract.View {
    // Creates the presenter and attaches this activity as its view before returning it.
    override fun getMPresenter(): MyOrderContract.Presenter
        {
            val presenter = MyOrderPresenter()
            presenter.attachView(this)
            return presenter
        }

    override fun getContext(): Context
        = mContext
    // 要打开的标签页（订单状态）
    var selectTab = "1"

    override fun onEmpty() {
        // 空数据展示
    }

    override fun onError() {
        // 请求数据失败的时候展示
    }

    override fun getLayoutRes(): Int
        = R.layout.activity_my_order


    companion object {
        /**
         * Set in initLogic and cleared in onDestroy, so instance() returns null before setup and
         * after the activity is destroyed.
         */
        private var instance: MyOrderActivity? = null
        fun instance(): MyOrderActivity? {
            return instance
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun setListener() {
        (findViewById<View>(R.id.image_back) as ImageView).visibility = View.VISIBLE
        findViewById<View>(R.id.image_back).setOnClickListener { finish() }
    }

    override fun initLogic() {
        instance = this
        (findViewById<View>(R.id.tv_title) as TextView).text = resources.getString(R.string.wodedingdan)
        findViewById<View>(R.id.image_back).setOnClickListener { finish() }
        // Without the extra, selectTab stays "1" and the pager opens on page 0. Any value outside
        // the six codes falls to the else branch and also leaves the pager on its first page.
        if (intent.hasExtra("selectTab")) {
            // The string template turns a missing value into the text "null", which matches no
            // branch below.
            selectTab = "${intent.getStringExtra("selectTab")}"
        }
        // Titles for the six pages, in the same order as the fragments.
        val list = ArrayList<String>()
        list.add(resources.getString(R.string.quanbu))
        list.add(resources.getString(R.string.daifukuan))
        list.add(resources.getString(R.string.daifahuo))
        list.add(resources.getString(R.string.daishouhuo))
        list.add(resources.getString(R.string.daipingjia))
        list.add(resources.getString(R.string.yiwancheng))
        fragments = ArrayList<Fragment>()
        // Order must match the titles above and the `when` below: status 1, 0, 200, 201, 202 and
        // 205 sit at pages 0 to 5.
        fragments.add(MyOrderItemFragment.getInstance(1))
        fragments.add(MyOrderItemFragment.getInstance(0))
        fragments.add(MyOrderItemFragment.getInstance(200))
        fragments.add(MyOrderItemFragment.getInstance(201))
        fragments.add(MyOrderItemFragment.getInstance(202))
        fragments.add(MyOrderItemFragment.getInstance(205))
        // The fragments and titles are passed as two lists with the same order and length.
        adapter = FragmentAdapter(supportFragmentManager, fragments, list)
        viewPager.adapter = adapter
        // Keeps all six pages alive, so switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = fragments.size
        // The first page is chosen before the listener is added: the pages are not attached yet,
        // and each loads itself when it resumes.
        when (selectTab) {
            "1" -> viewPager.currentItem = 0
            "0" -> viewPager.currentItem = 1
            "200" -> viewPager.currentItem = 2
            "201" -> viewPager.currentItem = 3
            "202" -> viewPager.currentItem = 4
            "205" -> viewPager.currentItem = 5
            else -> {
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The isNotEmpty check guards the index. isResumed skips a fragment that has not
                // reached the resumed state, so onResume is never forced on it early.
                if (fragments.isNotEmpty() && fragments[position].isResumed) {
                    // Kept-alive pages do not resume again on their own, so this is called to
                    // refresh the page just shown (a page not created yet loads when it resumes).
                    fragments[position].onResume()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // This runs after the adapter is set. The tab layout builds one tab per pager page and
        // keeps the tab selection and the page selection in step.
        my_order_tabLayout.setupWithViewPager(viewPager)
    }

    private lateinit var adapter: FragmentAdapter
    lateinit var fragments: MutableList<Fragment>

    // Nothing to do here; all setup happens in initLogic.
    override fun processLogic() {

    }
}
