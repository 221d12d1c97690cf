package com.dorromex.tihondanchem.ui.index.gonggao

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.finishFailedLoad
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myCollect.MesListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_import_new.*

class GongGaoActivity : BaseActivity<GongGaoContract.Presenter>() , GongGaoContract.View {
    override fun onEmpty() {

    }

    override fun onError() {
        if (import_new_refresh_layout.finishFailedLoad()) p--
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_import_new
    }

    override fun processLogic() {


    }

    override fun setListener() {

    }

    override fun useImmersionBar(): Boolean = true
    lateinit var adapter: GongGaoListAdapter
    override fun onGetMesListDataSuccess(bean: MesListBean) {
        // A reload of page p (on resume, after a read) replaces that page instead of adding it again.
        dataArr.subList(minOf(dataArr.size, (p - 1) * bean.limit), dataArr.size).clear()
        dataArr.addAll(bean.result)
        adapter.setNewData(dataArr)
        import_new_refresh_layout.finishRefresh()
        import_new_refresh_layout.finishLoadMore()

         adapter.onItemClickListener =BaseQuickAdapter.OnItemClickListener { _, _, i ->
             val intent = Intent(mContext, WebActivity::class.java)
             intent.putExtra("title", resources.getString(R.string.gonggaoxiangqing))
             intent.putExtra("url", UrlUtils.messageInfo+"="+ dataArr.get(i).id)
             intent.putExtra("isLanguage","1")
             startActivity(intent)
             mPresenter.readMessage(dataArr.get(i).id)
         }

    }
private val dataArr =ArrayList<MesListBean.ResultBean>()
    override fun onReadMessageSuccess() {
        getData()

    }

    override fun getContext(): Context =mContext
    var p =1

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun getData() {

         mPresenter.getMesListData(p)
    }

    override fun initLogic() {

        tv_title.text = resources.getString(R.string.gonggao)
        image_back.setOnClickListener {


            finish()
        }

        adapter = GongGaoListAdapter()
        rev_import_news.layoutManager = LinearLayoutManager(mContext)
        rev_import_news.adapter = adapter

        rev_import_news.clearFocus()
        rev_import_news.isFocusable = false

        import_new_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                p =1
                getData()
            }
        })
    }

    override fun onResume() {
        super.onResume()

            getData()

    }
    override fun getMPresenter(): GongGaoContract.Presenter {
        return GongGaoPresenter().apply {
            this.attachView(this@GongGaoActivity)
        }
    }
}
