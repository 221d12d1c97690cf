/*
 * Pager adapter that returns fragments from fragmentList by position, with page titles from
 * mTitles. The three-argument constructor goes through setFragments, which removes the fragments
 * held in fragmentList from the FragmentManager. It then installs the new list and notifies the
 * pager.
 */
package com.dorromex.tihondanchem.base

import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class BaseFragmentAdapter : androidx.fragment.app.FragmentPagerAdapter {
    private var fragmentList = ArrayList<Fragment>()
    private var mTitles= ArrayList<String>()


    /**
     * The position indexes mTitles; with the two-argument constructor there are no titles, and
     * null is returned.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles.getOrNull(position)
    }

    constructor(@NonNull fm: FragmentManager, @NonNull fragmentList: ArrayList<Fragment>, @NonNull mTitles: ArrayList<String>) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList,mTitles)
    }

    constructor(@NonNull fm: FragmentManager, @NonNull fragmentList: ArrayList<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    private fun setFragments(fm: FragmentManager, fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        this.mTitles = titles
        val ft = fm.beginTransaction()
        // Iterates the list already held, not the incoming fragments.
        for (f in fragmentList) {
            ft?.remove(f)
        }
        ft?.commitAllowingStateLoss()
        // Runs the removal at once, so it completes before the new list is set and
        // notifyDataSetChanged fires.
        fm.executePendingTransactions()
        this.fragmentList = fragments
        notifyDataSetChanged()

    }

    override fun getItem(position: Int): Fragment {
        // Throws IndexOutOfBoundsException for a position outside 0 until getCount().
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size


    }


}
