/*
 * Shows a web page in a WebView under a title bar with a back button. The address and an optional
 * title come from the launching Intent's "url" and "title" extras. initLogic reads both,
 * configures the WebView settings and installs the clients, then loads the page. Its WebViewClient
 * sends tel: links to the dialer, drops links starting with intent or youku, and leaves all other
 * links to the WebView. WebPresent is created and attached as the presenter, but nothing in this
 * activity calls it, and onError, onEmpty, setListener and processLogic are empty.
 */
package com.dorromex.tihondanchem.ui.other.web

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.QTUtils
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity<WebContract.Present>(), WebContract.View {
    // Holds the address actually loaded, after the optional domainFront rewrite in initLogic.
    var url: String = ""
    var title: String = ""

    override fun onError() {

    }

    override fun onEmpty() {

    }


    /**
     * 获取Present 对象

     * @return 返回Present对象
     */
    override fun getMPresenter(): WebContract.Present {
        // attachView links the new presenter back to this activity before it is returned.
        var present = WebPresent()
        present.attachView(this)
        return present
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    /**
     * 获取Context

     * @return 返回Context对象
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * 获得布局
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }

    override fun initLogic() {
        // When the extra is missing, getStringExtra returns null and toString on null gives the
        // text "null", not an empty string.
        url = intent.getStringExtra("url").toString()

        if (!QTUtils.isEmpty(url)){
            if (!url.contains("http")){
                url= QTUtils.domainFront(url)
            }
        }
        // Without a "title" extra, tv_title keeps the text set in the layout.
        if (intent.hasExtra("title")){
            title = intent.getStringExtra("title").toString()
            tv_title.text = title
        }

        image_back.setOnClickListener {
            finish()
        }

        val webSettings: WebSettings = webView.getSettings()

        webSettings.setJavaScriptEnabled(true)

        webSettings.setLoadWithOverviewMode(true)

        webSettings.setBuiltInZoomControls(true)//是否支持内置缩放

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) //支持通过JS打开新窗口

        //设置定位
        webSettings.setGeolocationEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)

        webSettings.setUseWideViewPort(true)//设置此属性，可任意比例缩放

        webSettings.setAllowFileAccess(true)//支持文件读取
        webSettings.setSupportZoom(true);
        webSettings.pluginState = WebSettings.PluginState.ON//自动加载flash等插件
        // With LOAD_NO_CACHE, every load is fetched from the network instead of the WebView cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE//设置缓存模式
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView.isVerticalScrollBarEnabled = false;
        webView.isHorizontalScrollBarEnabled = false //水平滚动条不显示
        webView.requestFocus(View.FOCUS_DOWN)
        webView.webChromeClient = MyWebChromeClient()
        // The client is set before loadUrl, so the first page and every later link pass through
        // it.
        webView.webViewClient = object : WebViewClient() {
            override
            fun onPageFinished(view: WebView, url: String) {
            }

            override
            // Returning true tells the WebView not to load the link itself. For "tel:123", a dial
            // screen opens with that number and the page stays where it is.
            fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("123", url)
                if (url.startsWith("tel:")) {
                    var intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                    return true
                } else if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true
                } else {
                    // The base implementation returns false, so the WebView loads the link in
                    // place.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            // The default WebViewClient handling cancels the load when the certificate check
            // fails.
            override
            //https 认证失败，交由系统默认处理
            fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }
        // Runs after all settings and clients are in place, so the first request uses them.
        webView.loadUrl(url)
    }

    override fun setListener() {

    }

    override fun processLogic() {

    }

    // Installed as the WebView's chrome client. It passes custom views to the base class first.
    private inner class MyWebChromeClient : WebChromeClient() {

        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null

        override
        fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            if (mCustomView != null) {// 不为空，说明已经处于全屏播放状态，直接返回
                callback.onCustomViewHidden()
                return
            }
        }

    }
}
