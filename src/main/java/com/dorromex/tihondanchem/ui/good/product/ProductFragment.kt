/*
 * Shows one product's detail page inside a lazily loaded fragment: an image banner, name and price
 * text, spec and CAS text, a coupon entry, downloadable files, comments, an attribute list and an
 * HTML description in a WebView. processLogic wires the views and adapters once, and onResume asks
 * the presenter for the item detail and, when logged in, the coupon list. The presenter answers
 * through the View callbacks: onItemDetailSuccess fills every section and the shared lists, and
 * the coupon callbacks create or refresh the coupon dialog. Tapping a file downloads it into the
 * public Downloads folder, and a single completion receiver is registered once and removed in
 * onDestroy.
 */
package com.dorromex.tihondanchem.ui.good.product

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.good.evaluate.CommentBean
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.CouponsDialog
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.evaluate.EvaluateAdapter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.product.ProductPresenter
import com.lxj.xpopup.XPopup
import com.stx.xhb.xbanner.XBanner

import org.greenrobot.eventbus.EventBus
import java.io.File

class ProductFragment : BaseLazyFragment<ProductContract.Presenter>(), ProductContract.View {
    /**
     * Both banner lists are rebuilt together in onItemDetailSuccess, so index i of the string list
     * is the preview URL for banner entry i.
     */
    var bannerBeanList: ArrayList<BannerBean> = ArrayList()
    var bannerBeanStrList: ArrayList<String> = ArrayList()
    /**
     * Mirrors the files last given to downloadAdapter, so a click position in that adapter indexes
     * the same file here.
     */
    var downloadList: ArrayList<ProductBean.FilesBean> = ArrayList()
    /**
     * Stays null until the first coupon fetch with isRefresh false; until then, tapping the coupon
     * row while logged in does nothing.
     */
    var normDialog: CouponsDialog? = null
    private val dataList = ArrayList<CommentBean>()
    lateinit var downloadAdapter: GoodDetailDownloadAdapter
    lateinit var evaluateAdapter: EvaluateAdapter
    lateinit var shuxingAdapter: GoodDetailShuXingAdapter
    /**
     * Each call builds a new ProductPresenter already attached to this fragment as its view.
     */
    override fun getMPresenter() = ProductPresenter().apply { attachView(this@ProductFragment) }

    override fun getLayoutRes() = R.layout.user_fragment_product

    override fun onEmpty() {

    }
    /**
     * Item id sent to every presenter call and appended to the description URL; it stays "0" when
     * the fragment has no arguments.
     */
    var item_id = "0"
    override fun loadData(isRefresh: Boolean) {

    }
    /**
     * Receives every loaded ProductBean before the page is filled; it must be assigned before the
     * first detail response, because the lateinit field below throws if read unset.
     */
    interface IReduceListener { fun update(bean: ProductBean)
    }
    lateinit var iReduceListener: IReduceListener
    fun setBannerView(list: List<BannerBean>) {
        // Returns early when the view is gone, so a response arriving after the view is torn down
        // does not touch the banner.
        if (getView()?.findViewById<XBanner>(R.id.good_detail_banner) == null) return
        getView()?.findViewById<XBanner>(R.id.good_detail_banner)?.setBannerData(R.layout.fragment_index_banner, list)
        getView()?.findViewById<XBanner>(R.id.good_detail_banner)?.loadImage { banner, model, view, position ->
            val imageView = view.findViewById<ImageView>(R.id.image_thumb)
            // Uses the list passed in rather than the field, so position here matches the entries
            // given to setBannerData.
            ImageLoader.loadImage(mContext, imageView, list[position].image)
        }
        // Opens a full-screen preview at the tapped position over the parallel string list, with
        // the download button off and the close button on.
        getView()?.findViewById<XBanner>(R.id.good_detail_banner)?.setOnItemClickListener { banner, model, view, position ->
            ImagePreview
                    .getInstance()
                    .setContext(mContext)
                    .setIndex(position)
                    .setImageList(bannerBeanStrList) //是否显示下载按钮
                    .setShowDownButton(false)
                    .setShowCloseButton(true)
                    .start()
        }
    }

    /**
     * Runs the one-time setup: item id, WebView, three adapters, the banner resize, click
     * handlers, language images and scroll reporting.
     */
    override fun processLogic() {
        // Bundle.getInt returns 0 for a missing key and never null, so this only checks that
        // arguments exist; getInstance(7) yields item_id "7".
        if (arguments?.getInt("tab") != null) {
            item_id = arguments?.getInt("tab").toString()
        }
        initWebView()

        evaluateAdapter = EvaluateAdapter()
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(mContext))
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view).setAdapter(evaluateAdapter)
        // Clearing focus and making the nested lists unfocusable keeps them from taking focus and
        // pulling the scroll position inside the outer NestedScrollView.
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view).clearFocus()
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view).isFocusable = false


        downloadAdapter = GoodDetailDownloadAdapter()
        // Lays out downloadable files four per row.
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_download).setLayoutManager(GridLayoutManager(mContext, 4))
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_download).setAdapter(downloadAdapter)
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_download).clearFocus()
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_download).isFocusable = false


        // Only taps on the ll_download child start the flow; other child views in the row are
        // ignored.
        downloadAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_download) {
                XPopup.Builder(mContext)
                        .asCustom(XDeleteTipPopup(mContext, mContext.resources.getString(R.string.quedingxiazaima), object : XDeleteTipPopup.DialogDelegate {
                            // Runs only after the user confirms in the popup.
                            override fun onSubmit() {
                                val path: String = downloadList[position].path
                                // Canonicalises the target under the public Downloads folder and
                                // stops when the file name resolves outside it, before any request
                                // is made.
                                if (!isInsideDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), downloadList[position].name)) return
                                val request = DownloadManager.Request(Uri.parse(path))
                                request.setTitle(downloadList[position].name)
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                // The server-supplied name is both the notification title and the
                                // file name written into Downloads.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadList[position].name)
                                val systemService = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                systemService.enqueue(request)
                                // Registers the completion receiver after each enqueue; the
                                // mReceiverTag guard keeps repeat downloads from registering it
                                // twice.
                                registerBroadcast()
                            }

                            override fun onCancel() {}
                        }))
                        .show()

            }
        }

        shuxingAdapter = GoodDetailShuXingAdapter()
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_detail).setLayoutManager(LinearLayoutManager(mContext))
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_detail).setAdapter(shuxingAdapter)
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_detail).clearFocus()
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view_detail).isFocusable = false

        // Runs after 500 ms on the current thread's looper, once the banner has normally been
        // measured, and sets its height to its width to make it square; the cast requires the
        // banner's parent to be a LinearLayout.
        Handler().postDelayed({
            val params: LinearLayout.LayoutParams = rootView!!.findViewById<XBanner>(R.id.good_detail_banner).getLayoutParams() as LinearLayout.LayoutParams
            params.width = rootView!!.findViewById<XBanner>(R.id.good_detail_banner).getWidth()
            params.height = rootView!!.findViewById<XBanner>(R.id.good_detail_banner).getWidth()
            rootView!!.findViewById<XBanner>(R.id.good_detail_banner).setLayoutParams(params)
        }, 500)

        rootView!!.findViewById<TextView>(R.id.tv_article_tab).setOnClickListener {
            // Other subscribers react to ALL_EVALUATE, such as a parent switching to the full
            // comment list; this fragment only posts it.
            val j = EventJ(EventCode.ALL_EVALUATE, 100)
            EventBus.getDefault().post(j)
        }
        rootView!!.findViewById<LinearLayout>(R.id.good_detail_coupons).setOnClickListener {
            // Logged-out users go to LoginActivity; logged-in users see the dialog only once a
            // coupon response has created it.
            if (LoginUtils.isLogin()) {
                normDialog?.show()
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        rootView!!.findViewById<ImageView>(R.id.click_call_phone).setOnClickListener {
            startActivity(Intent(mContext, TiJiaoGoodDetailActivity::class.java))
        }
        // Chooses English or default artwork for the header image and the contact button.
        if (QTUtils.isEnglish()) {
            rootView!!.findViewById<ImageView>(R.id.img_shangpinheadImage)
                    .setBackgroundResource(R.mipmap.shangpingxiangqing_english);
            rootView!!.findViewById<ImageView>(R.id.click_call_phone)
                    .setImageResource(R.mipmap.image_lianxikefu_dingzhi_english);
        } else {
            rootView!!.findViewById<ImageView>(R.id.img_shangpinheadImage)
                    .setBackgroundResource(R.mipmap.shangpingxiangqing);
            rootView!!.findViewById<ImageView>(R.id.click_call_phone)
                    .setImageResource(R.mipmap.image_lianxikefu_dingzhi);
        }
        // Publishes the current vertical offset on every scroll so that other components can react
        // to it, with scrollH carrying the offset.
        rootView!!.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val j = EventJ(EventCode.ISChangeGoodDetailSrcollviewH, 100)
            j.scrollH = scrollY
            EventBus.getDefault().post(j)
        }
    }
    /**
     * True while the completion receiver is registered; registerReceiver and unregisterReceiver
     * check it so each only takes effect once in turn.
     */
    private var mReceiverTag = false

    /**
     * Resolves ".." and links on both paths, then requires the target to sit strictly below the
     * base. With base /sdcard/Download, "a.pdf" gives /sdcard/Download/a.pdf and passes;
     * "../a.pdf" gives /sdcard/a.pdf and fails; a null or empty name resolves to the base itself,
     * which lacks the trailing separator, so it also fails.
     */
    private fun isInsideDir(base: File, name: String?): Boolean {
        val baseDir = base.canonicalFile
        val target = File(baseDir, name.orEmpty()).canonicalFile
        return target.path.startsWith(baseDir.path.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Listens only for DownloadManager completion broadcasts.
     */
    fun registerBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        val receiver = broadcastReceiver
        if (receiver != null) {
            registerReceiver(receiver, intentFilter)
        }

    }   var broadcastReceiver: DownloadCompleteReceiver? = DownloadCompleteReceiver()
    /**
     * Checks only the action and not the download ID, so every completion broadcast it receives
     * shows the localised toast.
     */
    class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                if (QTUtils.isEnglish()) {
                    ToastUtils.showShort("Download Success")
                } else {
                    ToastUtils.showShort("下载完成")
                }

            }
        }
    }
    /**
     * Registers the given receiver with the given filter only when none is registered yet;
     * requireContext throws if the fragment is detached.
     */
    fun registerReceiver(broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter) {
        if (!mReceiverTag) { // 在注册广播接收者的时候 判断是否已被注册,防止重复注册
            val filter = IntentFilter()
            mReceiverTag = true // 标识广播
            filter.addAction("com.android.scan.RECEIVED_CODE_FROM_NFC")
            requireContext().registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    /**
     * Clearing the flag before unregistering lets a later registerReceiver call register again.
     */
    private fun unregisterReceiver(broadcastReceiver: BroadcastReceiver) { // 在不需要广播的时候 保证广播已经被注销了
        if (mReceiverTag) {
            mReceiverTag = false
            requireContext().unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Unregisters the completion receiver only if it was registered, since unregistering an
     * unknown receiver throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        val receiver = broadcastReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * Reloads the detail on every resume, so the page refreshes on return from login or other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.itemDetail(item_id)
        switchLanguageUtil.setChangeLanguage()
        if (LoginUtils.isLogin()) {
            // isRefresh false makes onGetCouponsDataSuccess build a fresh CouponsDialog rather
            // than update the existing one.
            mPresenter.getCouponsData(item_id, "", false)
        }
    }

    override fun onItemDetailSuccess(bean: ProductBean) {
        // The listener runs first and then the IS_FAV event carries bean.is_fav, before any view
        // in this fragment is updated.
        iReduceListener.update(bean)
        val j = EventJ(EventCode.IS_FAV, 100)
        j.dataInt = bean.is_fav
        EventBus.getDefault().post(j)
        bannerBeanList.clear()
        bannerBeanStrList.clear()
        // An empty image list still yields one banner entry with an empty image, so the banner
        // always has at least one page.
        if (bean.images_view.isEmpty()) {
            var bannerBean = BannerBean()
            bannerBean.image = ""
            bannerBeanList.add(bannerBean)
            bannerBeanStrList.add("")
        } else {
            bean.images_view.forEach {
                var str = it
                var bannerBean = BannerBean()
                bannerBean.image = str
                bannerBeanList.add(bannerBean)
                if (!TextUtils.isEmpty(str) && !str.contains("http")) {
                    str = "" + str
                }
                bannerBeanStrList.add(str)
            }
        }

        setBannerView(bannerBeanList)

        // The English name row is hidden when ename is null or empty.
        rootView!!.findViewById<TextView>(R.id.tv_name).text = bean.name
        rootView!!.findViewById<TextView>(R.id.tv_name_2).text = bean.ename
        if (bean.ename.isNullOrEmpty()) {
            rootView!!.findViewById<TextView>(R.id.tv_name_2).visibility = View.GONE
        } else {
            rootView!!.findViewById<TextView>(R.id.tv_name_2).visibility = View.VISIBLE
        }
        // Shows both prices as a range, e.g. price 10 and mprice 20 give "<fuhao>10 - <fuhao>20".
        rootView!!.findViewById<TextView>(R.id.tv_price).text = mContext.resources.getString(R.string.fuhao) + bean.price + " - " + mContext.resources.getString(R.string.fuhao) + bean.mprice
        rootView!!.findViewById<TextView>(R.id.tv_buynum).text = ("" + bean.buynum + mContext.resources.getString(R.string.jian))
        if (bean.item_prop.size > 0) {
            rootView!!.findViewById<TextView>(R.id.tv_spec).text = (mContext.resources.getString(R.string.huohao) + "：" + bean.number + "    " + mContext.resources.getString(R.string.guige) + "：" + bean.subname)
        } else {
            rootView!!.findViewById<TextView>(R.id.tv_spec).text = (mContext.resources.getString(R.string.huohao) + "：" + bean.number + "    " + mContext.resources.getString(R.string.guige) + "：" + bean.subname)
        }
        rootView!!.findViewById<TextView>(R.id.tv_cas_number).text = (mContext.resources.getString(R.string.cashao) + "：" + bean.cas)

        // The coupon row shows only when couponInfo is not empty per QTUtils.isEmpty, and then
        // displays that text.
        if (QTUtils.isEmpty(bean.couponInfo)) {
            rootView!!.findViewById<LinearLayout>(R.id.good_detail_coupons).visibility = View.GONE
        } else {
            rootView!!.findViewById<LinearLayout>(R.id.good_detail_coupons).visibility = View.VISIBLE
            rootView!!.findViewById<TextView>(R.id.tv_coupon_info).text = bean.couponInfo
        }

        rootView!!.findViewById<TextView>(R.id.tv_comment_count).text = (mContext.resources.getString(R.string.shangpinpingjia) + "(" + bean.comment_count + ")")
        downloadAdapter.setNewData(bean.files)

        // Refilled in step with the adapter above so download click positions stay aligned with
        // the displayed files.
        downloadList.clear()
        downloadList.addAll(bean.files)

        // Copies the comments into the fragment's own list before handing it to the adapter.
        dataList.clear()
        dataList.addAll(bean.comment)
        evaluateAdapter.setNewData((dataList))

        shuxingAdapter.setNewData(bean.item_attr)

        // The description page URL is the front domain of UrlUtils.intro followed directly by the
        // item id; with id "42" the id is appended as "...42".
        var str = QTUtils.domainFront(UrlUtils.intro) + item_id
        Log.e("url", str);
        rootView!!.findViewById<WebView>(R.id.webView).loadUrl(str);
    }

    /**
     * isRefresh true updates the existing dialog in place; false replaces it with a new dialog
     * whose delegate asks the presenter to claim the chosen coupon.
     */
    override fun onGetCouponsDataSuccess(bean: CouponsListBean, isRefresh: Boolean) {
        if (isRefresh) {
            normDialog?.refreshView(bean)
        } else {
            normDialog = CouponsDialog(mContext, bean, object : CouponsDialog.DialogDelegate {
                override fun getCoupons(coupon_id: String) {
                    mPresenter.getLingQuCoupons(coupon_id)
                }
            })
        }
    }

    /**
     * After a coupon is claimed, refetches with isRefresh true so the open dialog updates instead
     * of being replaced.
     */
    override fun onGetLingQuCouponsSuccess() {
        mPresenter.getCouponsData(item_id, "", true)
    }

    /**
     * Returns mContext as a non-null Context, which the download code uses for getSystemService.
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * Any presenter error closes the host activity rather than showing an error state.
     */
    override fun onError() {
        activity?.finish()
    }

    /**
     * Configures the description WebView: JavaScript, DOM storage and app cache on, zoom controls
     * off, single-column layout fit to the screen width.
     */
    fun initWebView() {
        rootView!!.findViewById<WebView>(R.id.webView).setWebViewClient(MyWebViewClient())
        rootView!!.findViewById<WebView>(R.id.webView).setWebChromeClient(MyWebChromeClient())

        val webSettings = rootView!!.findViewById<WebView>(R.id.webView).getSettings()
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true)
        webSettings.setBuiltInZoomControls(false) //不能缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) //支持内容重新布局
        // On API levels above Lollipop, the page may load HTTP resources inside an HTTPS page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        //true， 阻塞
        webSettings.setBlockNetworkImage(false)
        rootView!!.findViewById<WebView>(R.id.webView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // Returning true for ACTION_MOVE consumes drag events, so the WebView does not scroll its
        // own content from them; other events still reach it.
        rootView!!.findViewById<WebView>(R.id.webView).setOnTouchListener { view, event -> event.getAction() == MotionEvent.ACTION_MOVE }
    }
    /**
     * Inner class so it shares the fragment instance.
     */
    inner class MyWebViewClient : WebViewClient() {
        /**
         * Returning true from the string overload means the WebView does not itself navigate to
         * the URL passed to it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, urlConection: String): Boolean {
            return true
        }

        /**
         * The request-based overload defers to the base WebViewClient implementation.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * The delayed block only reads the content and view heights after 500 ms and uses neither.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Handler().postDelayed({
                val webHeight: Int = view.getContentHeight()
                val webViewHeight: Int = view.getHeight()
            }, 500)
        }

        // SSL证书错误时停止加载页面
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling makes the WebView stop loading on any certificate error; handler!! throws
            // if the handler is null.
            handler!!.cancel()
        }
    }

    /**
     * Both overrides only forward to the base WebChromeClient.
     */
    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    companion object {
        /**
         * Stores the value under "tab", which processLogic reads back as the item id;
         * getInstance(5) produces a fragment showing item "5".
         */
        fun getInstance(tab: Int): ProductFragment {
            val fragment = ProductFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }
}
