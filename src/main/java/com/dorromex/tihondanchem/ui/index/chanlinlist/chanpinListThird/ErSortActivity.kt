/*
 * Shows a product category screen: a ViewPager of ErSortItemFragment pages with a matching
 * TabLayout, plus a drop-down popup listing the same categories. processLogic asks the presenter
 * for categories using the pid and rec_id intent extras. onIndexGetCategorySuccess then puts a
 * synthetic all entry first, builds one page and tab per entry, and wires the tab styling and page
 * listeners. categoryBeanList is shared state: the tabs, the popup and erSortAdapter all read the
 * same list, and popup item clicks and pager page changes both keep its isSelected flags in step
 * with the current page. erSortAdapter is created in initLogic and is used by the click handler
 * and the success callback, so it must exist before either runs.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment.ErSortItemFragment
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment.TabErSortFragmentAdapter
import com.dorromex.tihondanchem.widget.dialog.XErSortPopup
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_er_sort.*

class ErSortActivity : BaseActivity<ErSortContract.Presenter>(), ErSortContract.View {
    override fun getLayoutRes(): Int
        = R.layout.activity_er_sort
    // Builds a fresh ErSortPresenter on every call, because the local starts as null each time,
    // and attaches this activity as its view before returning it.
    override fun getMPresenter(): ErSortContract.Presenter
        {
            var mPresenter: ErSortPresenter? = null
            if (null == mPresenter) {
                mPresenter = ErSortPresenter()
            }
            mPresenter.attachView(this)
            return mPresenter
        }
    lateinit var categoryBean: CategoryBean
    lateinit var erSortAdapter: ErSortAdapter
    private var fragments = ArrayList<Fragment>()
    // One list instance is filled in place and handed to the popup, erSortAdapter and the tab
    // adapter, so isSelected changes made here are seen by all of them.
    var categoryBeanList = ArrayList<CategoryBean>()

    // Created at most once, in onIndexGetCategorySuccess, unless one was already supplied through
    // setAdapter.
    private var adapter: TabErSortFragmentAdapter? = null
    var p = 1
    var city = ""
    var city2 = ""
    var lat = ""
    var lng = ""
    // Set by the popup's onShow and cleared by its onDismiss; the ll_sort_all click reads it to
    // choose between closing and opening.
    var xErSortPopupIsShow = false
    // Assigned only when the popup is first opened; the close branch relies on that, because it
    // only runs after onShow.
    lateinit var xErSortPopup: XErSortPopup

    override fun initLogic() {
        // Back closes the screen, and the title is taken from the title intent extra.
        image_back.setOnClickListener { finish() }
        tv_title.text = intent.getStringExtra("title")
        erSortAdapter = ErSortAdapter()
    }

    override fun setListener() {
        ll_sort_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking ll_sort_all toggles the popup: while it shows, the shown one is closed
                // rather than a second one built.
                if (xErSortPopupIsShow) {
                    xErSortPopup.dismiss()
                    // Closing through the header also pushes the current flags into erSortAdapter.
                    erSortAdapter.setNewData(categoryBeanList)
                    return
                }
                // The popup is anchored under ll_sort_all and is given categoryBeanList itself
                // rather than a separate list.
                xErSortPopup =
                    XPopup.Builder(mContext).atView(ll_sort_all).asCustom(
                        XErSortPopup(
                            mContext,
                            categoryBeanList,
                            object : XErSortPopup.DialogDelegate {
                                override fun onItemClickListener(view: View, position: Int) {
                                    // Makes the tapped entry the only selected one and refreshes
                                    // the popup, then moves the pager; the pager's onPageSelected
                                    // repeats the same flag reset for that index.
                                    for (typeBean in categoryBeanList) {
                                        typeBean.isSelected = false
                                    }
                                    categoryBeanList[position].isSelected = true
                                    xErSortPopup.onGetDataSuccess(categoryBeanList)
                                    viewPager.currentItem = position
                                    xErSortPopup.dismiss()
                                }

                                override fun onShow() {
                                    // While the popup is open, the tab strip is hidden and the
                                    // header shows the other label and arrow icon; onDismiss
                                    // reverses both and clears the flag.
                                    xErSortPopupIsShow = true
                                    tv_sort_all.text = resources.getString(R.string.shouqi)
                                    iv_sort_all.setImageResource(R.mipmap.lla_n)
                                    ll_sort_str_all.visibility = View.VISIBLE
                                    tablayout.visibility = View.GONE
                                }

                                override fun onDismiss() {
                                    xErSortPopupIsShow = false
                                    tv_sort_all.text = resources.getString(R.string.zhankai)
                                    iv_sort_all.setImageResource(R.mipmap.lla_s)
                                    ll_sort_str_all.visibility = View.GONE
                                    tablayout.visibility = View.VISIBLE
                                }

                            })
                    ) as XErSortPopup
                xErSortPopup.show()
            }
        })
    }

    override fun processLogic() {
        // Loads only when a pid extra is present; rec_id is then required, and the !! throws if it
        // is absent.
        intent.getStringExtra("pid")?.let {
            mPresenter.indexGetCategory(
                it,
                intent.getStringExtra("rec_id")!!
            )
        }
    }

    var order_type = "1"

    fun getCity_2() {
    }

    fun getAdapter(): TabErSortFragmentAdapter? {
        return adapter
    }

    fun setAdapter(adapter: TabErSortFragmentAdapter?) {
        this.adapter = adapter
    }

    override fun onIndexGetCategorySuccess(list: List<CategoryBean>, pid: String) {
        // Rebuilds the list in place so that the instance shared with the popup and the adapters
        // stays the same.
        categoryBeanList.clear()
        var allBean =
            CategoryBean()
        allBean.name = resources.getString(R.string.quanbu)
        allBean.id = pid
        allBean.isSelected = true
        // Index 0 is always the all entry carrying id pid, so tab i for i ≥ 1 maps to list[i-1];
        // for example, 3 fetched categories give 4 tabs.
        categoryBeanList.add(allBean)
        if (!categoryBeanList.isEmpty()) {
            categoryBeanList.addAll(list)
            layout_empty.visibility = View.GONE
        } else {
            layout_empty.visibility = View.VISIBLE
        }
        erSortAdapter.setNewData(categoryBeanList)

        if (!categoryBeanList.isEmpty()) {
            for (typeBean in categoryBeanList) {
                // One page per entry, in list order, keyed by the id parsed as Int; a non-numeric
                // id, including pid, throws NumberFormatException.
                fragments.add(ErSortItemFragment.getInstance(typeBean.id.toInt()))
            }
            if (adapter == null) {
                adapter =
                    TabErSortFragmentAdapter(
                        fragments,
                        categoryBeanList,
                        supportFragmentManager,
                        mContext
                    )
            }
            // A limit equal to the entry count keeps every page alive while switching; with 4
            // entries, all 4 fragments stay created.
            viewPager.offscreenPageLimit = categoryBeanList.size
            viewPager.adapter = adapter
            viewPager.currentItem = 0
            tablayout.setupWithViewPager(viewPager)
            tablayout.setSelectedTabIndicatorHeight(0)
            // Replaces each tab's default view with the adapter's custom view, which holds tv_text
            // and v_line for the listeners below to style.
            for (i in 0 until tablayout.tabCount) {
                val tab = tablayout.getTabAt(i)
                tab?.customView = adapter?.getTabView(i)
            }

            //  底部唯一一条线
            try {
                // The selection listener is registered only after this point, so tab 0's initial
                // highlight is applied by hand; a missing custom view throws on !! and is caught.
                val view_first =
                    tablayout.getTabAt(0)?.customView!!
                val tv_text = view_first.findViewById<TextView>(R.id.tv_text)
                val v_line = view_first.findViewById<View>(R.id.v_line)
                v_line.visibility = View.VISIBLE
                tv_text.setTextColor(Color.parseColor("#1676FE"))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // Hides the underline with INVISIBLE, which keeps its space, and restores the
                    // normal text colour; the !! assumes every tab received a custom view above.
                    val view_first = tab.customView!!
                    val tv_text = view_first.findViewById< TextView>(R.id.tv_text)
                    val v_line = view_first.findViewById<View>(R.id.v_line)
                    v_line.visibility = View.INVISIBLE
                    tv_text.setTextColor(Color.parseColor("#333333"))
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view_first = tab.customView!!
                    val tv_text = view_first.findViewById<TextView>(R.id.tv_text)
                    val v_line = view_first.findViewById<View>(R.id.v_line)
                    v_line.visibility = View.VISIBLE
                    tv_text.setTextColor(Color.parseColor("#1676FE"))
                }
            })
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
                    // Keeps exactly one isSelected flag set, matching the page, so the popup and
                    // erSortAdapter show the current category the next time they render.
                    for (typeBean in categoryBeanList) {
                        typeBean.isSelected = false
                    }
                    categoryBeanList[position].isSelected = true
                }

            })

        }
    }

    // Failures and empty results leave the screen as it is.
    override fun onError() {
    }

    override fun onEmpty() {
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun useImmersionBar(): Boolean {
        return true
    }
}
