/*
 * Pager adapter in which page i is fragments[i] and its title is list[i].name. The two lists must
 * line up by index and list must be at least as long as fragments. getTabView builds the custom
 * view for one tab.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.ersortfragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird.CategoryBean

/**
 * One page per category; getTabView gives the custom tab view (name and an underline that is
 * hidden until the tab is selected).
 */
class TabErSortFragmentAdapter(
    private val fragments: ArrayList<Fragment>,
    private val list: ArrayList<CategoryBean>,
    fm: FragmentManager,
    private val context: Context
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Indexes list with a pager position, which runs up to fragments.size.
        return list[position].name
    }

    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_er_sort, null)
        view.findViewById<TextView>(R.id.tv_text).text = list[position].name
        // INVISIBLE rather than GONE, so the underline keeps its space and the tab does not shift
        // when it is selected.
        view.findViewById<View>(R.id.v_line).visibility = View.INVISIBLE
        return view
    }
}
