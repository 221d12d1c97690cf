/*
 * Shows a two-level category browser. The left list holds first-level categories, and the right
 * list holds the children of the selected one. The first time the fragment becomes visible with no
 * data, setUserVisibleHint asks the presenter for categories. The result arrives in
 * loadCategoryDataSuccess, which selects the first entry and fills the right list. A left tap
 * moves the selection, which is kept in each bean's status flag and in secondAllId, and refills
 * the right list. A right tap toggles that row's isOpen. leftAdapter and rightAdapter are lateinit
 * and are created only in processLogic, so the data callback and the clicks must come after it.
 */
package com.dorromex.tihondanchem.ui.sort

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.dorromex.beebuild.ui.shop.adapter.SortFristItemAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.ui.good.goodSearch.SearchActivity
import com.dorromex.tihondanchem.ui.sort.category.CategoryGoodActivity
import kotlinx.android.synthetic.main.fragment_sort.*

class SortFragment : BaseLazyFragment<SortContract.Presenter>(), SortContract.View {
    private lateinit var leftAdapter: SortFristItemAdapter
    private lateinit var rightAdapter: SortSecondItemAdapter
    // After the first load, the left adapter holds this same list, so a click position indexes
    // both.
    private var fristDataList: MutableList<SortFristBean> = mutableListOf()
    // The right adapter is given this list, so a position from rightAdapter's callbacks indexes it
    // directly.
    private var secondDataList: MutableList<SortSecondBean> = mutableListOf()
    var firstAllId = ""
    // The id of the currently selected first-level category. It stays "" until data arrives, and
    // the right-side "all" button sends it.
    var secondAllId = ""


    override fun getLayoutRes(): Int = R.layout.fragment_sort

    override fun onError() {

    }

    override fun onEmpty() {

    }

    // Example with [A, B, C]: fristDataList becomes [A, B, C], A.status is true, the right list
    // shows A.child and secondAllId is A.id. An empty list empties the left list and leaves the
    // right list and secondAllId unchanged.
    override fun loadCategoryDataSuccess(list: List<SortFristBean>, num: Int) {
        fristDataList.clear()
        leftAdapter.setNewData(list)
        if(list.isNotEmpty()){
            fristDataList.addAll(list)
        }
        if(fristDataList.isNotEmpty()){
            fristDataList[0].status = true
            // The adapter is switched to this mutable copy, so later status changes and
            // notifyDataSetChanged act on what it displays.
            leftAdapter.setNewData(fristDataList)
            secondDataList.clear()
            rightAdapter.setNewData(list[0].child)
            if(list.isNotEmpty()){
                secondDataList.addAll(list[0].child)
                secondAllId=list[0].id
            }
            if(secondDataList.isNotEmpty()){
                // The adapter is swapped from list[0].child to the secondDataList copy, so
                // positions from child clicks index secondDataList. An empty child list clears the
                // right side with null.
                rightAdapter.setNewData(secondDataList)
            }else{
                rightAdapter.setNewData(null)
            }
        }

    }

    override fun getContext(): Context = mContext

    override fun onResume() {
        super.onResume()


    }

    override fun processLogic() {
        leftAdapter = SortFristItemAdapter()
        rightAdapter = SortSecondItemAdapter()
        fenlei_frist_recycle.layoutManager = LinearLayoutManager(mContext)
        fenlei_frist_recycle.adapter = leftAdapter
        fenlei_frist_recycle.clearFocus()
        fenlei_frist_recycle.isFocusable = false
        fenlei_second_recycle.layoutManager = LinearLayoutManager(mContext)
        fenlei_second_recycle.adapter = rightAdapter
        fenlei_second_recycle.clearFocus()
        fenlei_second_recycle.isFocusable = false

        rightAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_click_second -> {
                    // The list item is toggled in place; position indexes secondDataList, the list
                    // the adapter shows.
                    val bean = secondDataList[position]
                    bean.isOpen = !bean.isOpen
                    secondDataList[position] = bean
                    // Passing the same list again makes the adapter redraw every row, including
                    // the toggled one.
                    rightAdapter.setNewData(secondDataList)
                }
            }
        }

        leftAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            // Example: tapping position 2 clears every status, marks item 2, stores its id in
            // secondAllId and refills the right list with its children. If it has no children, the
            // right list is cleared with null.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val iterator = fristDataList.iterator()
                while (iterator.hasNext()) {
                    val ne = iterator.next()
                    ne.status = false
                }
                fristDataList[position].status = true
                secondAllId = fristDataList[position].id
                // The whole left list is redrawn because both the old and the new selected rows
                // changed.
                leftAdapter.notifyDataSetChanged()
                if (secondDataList != null) {
                    secondDataList.clear()
                }
                //二级菜单
                if (fristDataList != null && fristDataList.size > 0) {
                    //二级菜单
                    secondDataList.addAll(fristDataList[position].child)
                }
                if (secondDataList.size > 0) {
                    rightAdapter.setNewData(secondDataList)
                } else {
                    rightAdapter.setNewData(null)
                }
            }
        }
        click_search_good.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, SearchActivity::class.java)
                startActivity(intent)
            }
        })
        click_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                getContactWay("1")
            }
        })
        click_service.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                getContactWay("2")
            }
        })
        click_left_quanbu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, CategoryGoodActivity::class.java)
                // firstAllId is "" when this fragment is created.
                intent.putExtra("cid", firstAllId)
                intent.putExtra("title", mContext.resources.getString(R.string.quanbu))
                mContext.startActivity(intent)
            }

        })
        click_right_quanbu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, CategoryGoodActivity::class.java)
                // Opens the category screen for whichever left item is selected. The cid is "" if
                // no data has loaded yet.
                intent.putExtra("cid", secondAllId)
                intent.putExtra("title", mContext.resources.getString(R.string.quanbu))
                mContext.startActivity(intent)
            }

        })
    }


    /**
     * 获取Present 对象

     * @return 返回Present对象
     */
    override fun getMPresenter(): SortContract.Presenter {
        val presenter = SortPresenter()
        presenter.attachView(this)
        return presenter
    }

    /**
     * 第一次初始化数据

     * @param isVisibleToUser 是否看见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null && isVisibleToUser) {
            // Categories are fetched only while none are loaded, so becoming visible again does
            // not refetch. An empty result leaves the list empty, so the next visible call asks
            // again.
            if (fristDataList.size == 0) {
                mPresenter.getCategoryData("", 0)
            }
            // Sets dark status bar text every time the fragment becomes visible.
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .init()
        }
    }

    override fun loadData(isLoad: Boolean) {

    }


}
