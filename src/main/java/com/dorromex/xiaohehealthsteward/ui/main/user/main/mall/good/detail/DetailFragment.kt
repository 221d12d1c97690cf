/*
 * Shows one goods item's intro page in a WebView. processLogic reads the item id from the "tab"
 * argument that getInstance stores, calls initWebView, and then loads the intro URL with that id
 * appended. initWebView has to run before loadUrl so that the clients, settings and touch listener
 * apply to the first load. loadData, onEmpty and onError are empty, so the page load is the only
 * source of content.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.detail

import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseLazyFragment
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.util.QTUtils

import kotlinx.android.synthetic.main.user_fragment_detail.*

class DetailFragment : BaseLazyFragment<DetailContract.Presenter>(), DetailContract.View {
    override fun getMPresenter(): DetailContract.Presenter
        {
            // Each call builds a new DetailPresenter and attaches this fragment as its view before
            // returning it.
            val p = DetailPresenter();
            p.attachView(this);
            return p
        }

    override fun getContext(): Context {
        return mContext;
    }

    var item_id: Int = 0

    override fun processLogic() {
        arguments?.let {
            // Bundle.getInt returns 0 when the "tab" key is absent, so item_id also stays 0
            // without arguments.
            item_id = arguments?.getInt("tab")!!;
        }
        initWebView()
        // The id is appended as decimal text directly after the string that domainFront returns,
        // with no separator; for example, id 12 adds "12".
        val item_url = QTUtils.domainFront(UrlUtils.intro) + item_id
        webView.loadUrl(item_url);
    }

    companion object {
        /**
         * Stores tab under the "tab" key so that processLogic reads it back as item_id.
         */
        fun getInstance(tab: Int): DetailFragment {
            var fragment = DetailFragment();
            var bundle = Bundle();
            bundle.putInt("tab", tab);
            fragment.arguments = bundle;
            return fragment;
        }
    }

    override fun loadData(isRefresh: Boolean) {

    }


    override fun getLayoutRes(): Int {
        return R.layout.user_fragment_detail;
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }


    fun initWebView() {
        webView.setWebViewClient(MyWebViewClient());
        webView.setWebChromeClient(MyWebChromeClient());
        val settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        // JavaScript and DOM storage are on so that scripted pages run, and scripts may open
        // windows without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The strict greater-than means this runs only from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setBlockNetworkImage(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Consume move events so the page itself does not scroll
        webView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                // Down, up and other actions return false, so taps still reach the WebView.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    inner class MyWebViewClient : WebViewClient() {

        /**
         * Returning true for a string URL tells the WebView that the app handled it, so the
         * WebView does not navigate there.
         */
        override fun shouldOverrideUrlLoading(view: WebView, urlConection: String): Boolean {
            return true;
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The runnable runs 500 ms after the page finishes, on the looper of the thread that
            // called onPageFinished.
            val handler = Handler();
            handler.postDelayed(Runnable {
                val contentHeight = view.contentHeight;
                val height = view.height;
            }, 500);
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // The default WebViewClient handling cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        /**
         * 回调加载进度百分比
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

    }
}
