/*
 * Shows a paged list of groups of goods, each group carrying a time and its own items, with
 * pull-to-refresh, load-more, per-item delete, clear-all and opening a good's detail screen.
 * initLogic wires the views, listeners and MyFootAdapter, then processLogic makes the first
 * request through the presenter. Results come back through the contract's view callbacks, which
 * append to or reset data. The page counter p, the list data and time are shared by these
 * callbacks and getData, so each callback sets p before asking for more.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_foot.*

class MyFootActivity : BaseActivity<MyFootContract.Presenter>(), MyFootContract.View {


    override fun onEmpty() {}

    // When finishFailedLoad returns true, p is stepped back, so a failed load-more, which had
    // already incremented p, asks for the same page on the next attempt.
    override fun onError() {
        if (my_foot_refresh_layout.finishFailedLoad()) p--
    }


    override fun onGetDataSuccess(bean: MyFootBean) {
        // Page 1 means a refresh or a reload, so earlier groups are dropped before the new ones
        // are appended.
        if (p == 1) {
            data.clear()
            if (my_foot_refresh_layout != null) {
                my_foot_refresh_layout.finishRefresh()
            }
        }
        // An empty page marks the end; for example page 3 returning zero groups stops further
        // load-more while pages 1 and 2 stay in data.
        if (bean.result.size < 1) {
            my_foot_refresh_layout.finishLoadMoreWithNoMoreData()
        }
        data.addAll(bean.result)
        adapter.setNewData(data)
        my_foot_refresh_layout.finishLoadMore()

        // After appending, the list or the empty layout is shown depending on whether any group is
        // held.
        if (data.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_foot
    }

    override fun initLogic() {

        tv_title.text = resources.getString(R.string.wodeziji)
        image_back.setOnClickListener { finish() }
        tv_right.text = resources.getString(R.string.yijianqingkong)
        tv_right.visibility = View.VISIBLE
        iv_empty_img.setImageResource(R.mipmap.icon_wuziji)
        tv_empty_text.text = resources.getString(R.string.meiyouzuji)

        // Clearing is requested only after the user confirms in the popup; cancel does nothing.
        tv_right.setOnClickListener {
            XPopup.Builder(mContext)
                .asCustom(
                    XDeleteTipPopup(
                        mContext,
                        resources.getString(R.string.quedingyijianqingkongma),
                        object : XDeleteTipPopup.DialogDelegate {
                            override fun onSubmit() {
                                mPresenter.clearBrowse()
                            }

                            override fun onCancel() {

                            }
                        })

                )
                .show()
        }

        my_foot_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // p is advanced before the request, and onError steps it back if the load fails.
                p++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 1; onGetDataSuccess clears data when that page
                // arrives.
                p = 1
                getData()
            }
        })
        adapter = MyFootAdapter()
        adapter.delegate = object : MyFootAdapter.Delegate {
            override fun delete(position: Int, parentPosition: Int) {

                // parentPosition picks the group in data and position picks the item in that
                // group's list, as reported by MyFootAdapter.
                val bean = data[parentPosition].list[position]
                XPopup.Builder(mContext)
                    .asCustom(
                        XDeleteTipPopup(
                            mContext,
                            resources.getString(R.string.ninquedingshanchugaizujima),
                            object : XDeleteTipPopup.DialogDelegate {
                                override fun onSubmit() {
                                    // The item's id is captured when the popup opens and is sent
                                    // only on confirm.
                                    mPresenter.delBrowse(bean.id)
                                }

                                override fun onCancel() {

                                }
                            })

                    )
                    .show()
            }

            override fun toGoodDetail(position: Int, parentPosition: Int) {
                val bean = data[parentPosition].list[position]
                val intent = Intent(mContext, GoodDetailActivity::class.java)
                // GoodDetailActivity receives the item's item_id under the key "item_id".
                intent.putExtra("item_id", bean.item_id)
                startActivity(intent)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
    }

    override fun processLogic() {
        getData()
    }

    override fun setListener() {

    }

    var time: String = ""

    // After clearing, the list is requested again from page 1, so the empty layout shows if
    // nothing comes back.
    override fun onClearBrowseSuccess(info: String) {
        showToast(info)
        p = 1
        getData()
    }

    override fun onDelBrowseSuccess(info: String) {
        showToast(info)
        // data is emptied before reloading from page 1, so the reply fills the list from scratch.
        data.clear()
        p = 1
        getData()
    }

    // Requests page p; time is read from the last group only when data is not empty, otherwise the
    // previous value of time is sent.
    fun getData() {
        // the time of the last loaded group is sent along with the page number
        if (data.isNotEmpty()) {
            time = data.last().time
        }
        mPresenter.getData(p, time)
    }

    var p = 1
    // data is exposed as a plain field; the adapter delegate indexes into it by group and item
    // position.
    @JvmField
    val data = ArrayList<Result>()
    // Assigned in initLogic; as a lateinit, any read before that throws.
    private lateinit var adapter: MyFootAdapter
    // Builds a new MyFootPresenter and attaches this activity as its view, so presenter results
    // arrive through this class's callbacks.
    override fun getMPresenter(): MyFootContract.Presenter {
        val mPresenter = MyFootPresenter()
        mPresenter.attachView(this)
        return mPresenter
    }

}
