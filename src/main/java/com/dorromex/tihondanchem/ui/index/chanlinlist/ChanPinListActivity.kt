/*
 * Shows one tabbed page per product category. initLogic sets the title from the intent and wires
 * the back button. processLogic then asks the presenter for the category data by rec_id.
 * onTopDataSuccess builds a fragment per category, puts them in a ViewPager tied to the tab bar,
 * and preselects the tab named by the intent.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.mine.MyCoupons.FragmentAdapter

class ChanPinListActivity : BaseActivity<ChanPinListContract.Presenter>() , ChanPinListContract.View {


    private lateinit var adapter: FragmentAdapter
    lateinit var fragments: MutableList<Fragment>

    companion object {
        // Set in initLogic and cleared in onDestroy, so instance() returns null before setup and
        // after the activity is destroyed.
        private var instance: ChanPinListActivity? = null
        fun instance(): ChanPinListActivity? {
            return instance
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onError() {
    }

    override fun onEmpty() {

    }

    override fun initLogic() {
        val tv = findViewById<TextView>(R.id.tv_title)
        tv.text =intent.getStringExtra("title")
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        instance=this
    }

    override fun processLogic() {
        val recId = intent.getStringExtra("rec_id")
        // With no rec_id extra, no request is sent and the page shows no tabs.
        if (recId!=null){
            mPresenter.getTopData(recId)
        }
    }

    override fun setListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        instance=null
    }

    override fun getMPresenter(): ChanPinListContract.Presenter {
        // The presenter is attached to this view as soon as it is created, so its callbacks can
        // reach onTopDataSuccess.
        return ChanPinListPresenter().apply { attachView(this@ChanPinListActivity) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_chanpin_list
    }

    override fun onTopDataSuccess(bean: ChanPinTopFristBean) {
        var lists = ArrayList<String>()
        fragments = ArrayList()
        var location = 0
        // With an empty category list, the range 0..-1 is empty, so no tabs or fragments are
        // built.
        for (i in 0..(bean.category.size-1)) {
            lists.add(bean.category[i].name)
            fragments.add(ChanPinListItemFragment.getInstance(
                i, bean.rec_id, bean.category[i].id,bean.category[i].child
            ))
            // For categories [A, B, C] and name "B", location becomes 1. If no name matches,
            // location stays 0. If several match, the last one wins.
            if(intent.getStringExtra("name").equals(bean.category[i].name)){
                location = i
            }
        }
        adapter = FragmentAdapter(supportFragmentManager, fragments, lists)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        // Keeps every category page alive, so pages are not rebuilt when the user switches tabs.
        viewPager.offscreenPageLimit = lists.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (fragments.isNotEmpty()) {
                    // Calls the selected fragment's onResume directly, so its resume logic runs on
                    // every tab switch.
                    fragments[position].onResume()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Links the tab bar to the pager, so tapping a tab and swiping pages stay in step.
        findViewById<XTabLayout>(R.id.home_goods_list_tablayout).setupWithViewPager(viewPager)
        //初始化完成后
        // Skipped when there are no categories, since there is no page to select.
        if (bean.category.size >0)
        viewPager.setCurrentItem(location)
    }

    override fun useImmersionBar(): Boolean {
        return true
    }


}
