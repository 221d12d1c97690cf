/*
 * Shows a paged two-column list of news for the category in the cid extra, and opens a tapped
 * item's article in a web screen. getData sends page p and cid to the presenter, and the answer
 * arrives in onGetNewsDataSuccess or onError. p and dataArr carry the paging state between those
 * calls. Refresh resets p to 1, load-more raises it, and onResume reloads the current page, which
 * is also how the first page is loaded.
 */
package com.dorromex.tihondanchem.ui.index.importnews

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.index.ImportNewsAdapter
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MarqueeViewBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_import_new.*

class ImportNewsActivity : BaseActivity<ImportNewsContract.Presenter>(), ImportNewsContract.View {
    override fun getContext(): Context {
        return mContext
    }

    override fun initLogic() {
        // The screen title comes from the caller's title extra rather than a fixed string.
        tv_title.text = intent.getStringExtra("title")
        image_back.setOnClickListener { finish() }

        adapter = ImportNewsAdapter()

        rev_import_news.layoutManager = GridLayoutManager(mContext,2)
        rev_import_news.adapter = adapter

        rev_import_news.clearFocus()
        rev_import_news.isFocusable = false

        import_new_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so the success handler places the new page after the
                // rows already held.
                p += 1
                getData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p = 1
                getData()
            }
        })

    }


    // 1-based page number that the next response is assumed to answer.
    var p = 1
    private val dataArr = ArrayList<MarqueeViewBean.ResultBean>()
    lateinit var adapter: ImportNewsAdapter
    override fun onGetNewsDataSuccess(bean: MarqueeViewBean) {
        // Page p replaces what the list holds from page p on: page 1 starts over, a later page is
        // appended, and a reload of the same page on resume does not add it twice.
        dataArr.subList(minOf(dataArr.size, (p - 1) * bean.limit), dataArr.size).clear()
        // With limit 10, p = 2 and 10 rows held, nothing is cleared and the new rows land at
        // indices 10 to 19. A resume reload of page 2 while holding 20 rows clears indices 10 to
        // 19 first.
        dataArr.addAll(bean.result)
        adapter.setNewData(dataArr)
        import_new_refresh_layout.finishRefresh()
        import_new_refresh_layout.finishLoadMore()

        // Set again on every response, which replaces the earlier listener. The url joins
        // UrlUtils.getArticleInfo, an equals sign and the tapped row's id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title","${resources.getString(R.string.xinwen)}")
            intent.putExtra("url","${UrlUtils.getArticleInfo}=${dataArr[position].id}")
            intent.putExtra("isLanguage","1")
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun getData() {
        // Without a cid extra no request is sent, so neither a success callback nor an error
        // callback follows.
        intent.getStringExtra("cid")?.let { mPresenter.getNewsData(p, it) }
    }

    override fun onError() {
        // A true result from finishFailedLoad steps p back so the failed page is requested again
        // on the next load-more.
        if (import_new_refresh_layout.finishFailedLoad()) p -= 1
    }

    override fun onEmpty() {

    }

    override fun getMPresenter(): ImportNewsContract.Presenter {
        return ImportNewsPresenter().apply { attachView(this@ImportNewsActivity) }
    }

    override fun setListener() {

    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun processLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_import_new
    }

    override fun useImmersionBar(): Boolean {
        return true
    }


}
