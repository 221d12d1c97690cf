/*
 * Shows the user's collected goods as a refreshable, paged list of groups, where each
 * CollectResult holds its own list of items. getData sends the page number p and the time of the
 * last loaded group to the presenter. onGetDataSuccess replaces the list on page 1, appends on
 * later pages and switches between the list and the empty view. Clearing all favorites and
 * deleting one item both go through a confirmation popup. When either succeeds, the list resets to
 * page 1 and reloads.
 */
package com.dorromex.fuoshi.ui.main.user.main.mine.myCollect

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.CollectResult
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MyCollectAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MyCollectBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MyCollectContract
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MyCollectPresenter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_foot.*

class MyCollectActivity : BaseActivity<MyCollectContract.Presenter>(), MyCollectContract.View {
    // Groups in load order; the adapter's two position indexes resolve against this list.
    private val data = arrayListOf<CollectResult>()
    // One-based page number, changed by the refresh listener, onError and both delete callbacks.
    var p: Int = 1
    // Paging cursor taken from the last loaded group; while data is empty it keeps its previous
    // value.
    var time: String = ""
    private lateinit var adapter: MyCollectAdapter
    
    override fun getLayoutRes(): Int = R.layout.activity_my_foot

    override fun getMPresenter(): MyCollectContract.Presenter {
        // Each call builds a new presenter attached to this activity, and getData, clearFav and
        // delFav call this directly, so every request goes through a fresh instance.
        return MyCollectPresenter().apply { attachView(this@MyCollectActivity) }
    }

    override fun initLogic() {
        tv_title.text = mContext.resources.getString(R.string.wodeshoucang)
        image_back.setOnClickListener {
            finish()
        }
        tv_right.text = resources.getString(R.string.yijianqingkong)
        tv_right.visibility = View.VISIBLE
        iv_empty_img.setImageResource(R.mipmap.icon_wushoucang)
        tv_empty_text.text = resources.getString(R.string.meiyoushoucang)
        tv_right.setOnClickListener {
            XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.quedingyijianqingkongma), object : XDeleteTipPopup.DialogDelegate {
                override fun onSubmit() {
                    getMPresenter().clearFav()
                }

                override fun onCancel() {
                }
            })).show()
        }
        my_foot_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; onError rolls a failed load back.
                p += 1
                getData()
            }

            /**
             * 刷新
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }
        })

        adapter = MyCollectAdapter().apply {
            delegate = object : MyCollectAdapter.Delegate{
                override fun toGoodDetail(position: Int, parentPosition: Int) {
                    // parentPosition picks the group in data and position the item inside that
                    // group's list; the item's fid goes out as the "item_id" extra.
                    val bean = data[parentPosition].list[position]
                    startActivity(Intent(mContext, GoodDetailActivity::class.java).apply {
                        putExtra("item_id", bean.fid)
                    })
                }

                override fun delete(position: Int, parentPosition: Int) {
                    // The item is read before the popup opens, so confirming deletes the fid of
                    // the row that was tapped.
                    val bean = data[parentPosition].list[position]
                    XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext, resources.getString(R.string.ninquedingquxiaoshoucangma), object : XDeleteTipPopup.DialogDelegate {
                        override fun onSubmit() {
                            getMPresenter().delFav(bean.fid)
                        }

                        override fun onCancel() {
                        }
                    })).show()

                }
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

    fun getData() {
        // The last group's time is sent along with p; for example, after two groups are loaded,
        // the second group's time goes with the next page request.
        if (data.isNotEmpty()) {
            time = data.last().time
        }
        getMPresenter().getData(p, time)
    }

    override fun onGetDataSuccess(bean: MyCollectBean) {
        // Page 1 replaces the list, so a refresh drops old groups before the new ones are
        // appended; the null check guards the refresh layout.
        if (p == 1) {
            data.clear()
            if (my_foot_refresh_layout!=null){
                my_foot_refresh_layout.finishRefresh()
            }
        }

        // An empty page marks the footer as having no more data; finishLoadMore below still runs,
        // and data stays unchanged.
        if (bean.result.size < 1) {
            my_foot_refresh_layout.finishLoadMoreWithNoMoreData()
        }
        data.addAll(bean.result)
        adapter.setNewData(data)
        my_foot_refresh_layout.finishLoadMore()

        // The empty placeholder shows only when no groups are loaded after merging.
        if (data.size > 0) {
            recycler_view.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
        } else {
            recycler_view.visibility = View.GONE
            layout_empty.visibility = View.VISIBLE
        }
    }

    override fun onError() {
        // p is decremented only when the finishFailedLoad extension returns true.
        if (my_foot_refresh_layout.finishFailedLoad()) p -= 1
    }

    override fun onClearFavSuccess(info: String) {
        showToast(info)
        // Clearing data before reloading at page 1 makes the next response rebuild the list from
        // scratch.
        this.data.clear()
        p = 1
        getData()
    }

    override fun onDelFavSuccess(info: String) {
        showToast(info)
        // Same reset as after clearing all favorites, so the removed item disappears once page 1
        // reloads.
        this.data.clear()
        p = 1
        getData()
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onEmpty() {
    }

}
