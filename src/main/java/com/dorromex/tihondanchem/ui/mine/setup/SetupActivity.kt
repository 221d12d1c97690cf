/*
 * Settings screen that shows the title, the app version and the cache size, and turns each row tap
 * into another page or a confirmation popup. initLogic registers with EventBus and onDestroy
 * unregisters, so the event handler runs only while the page is alive. The cache size is read in
 * onResume and again after a clear. Logout runs as a chain: the confirm popup calls
 * setOnlineStatus(0), onSetOnlineStatusSuccess then asks for loginout, and onLoginoutSuccess
 * clears the local login, switches MainActivity to its first tab and closes this page.
 */
package com.dorromex.tihondanchem.ui.mine.setup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log

import com.dorromex.fuoshi.ui.account.userInfo.ForgetPasswordActivity
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.utilcode.FileUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.dialog.chooseView.ChooseViewTipPopup
import com.dorromex.tihondanchem.widget.XTipPopup
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.SetupContract
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.SetupPresenter
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.suggest.SuggestActivity
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_setup.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetupActivity : BaseActivity<SetupContract.Presenter>(), SetupContract.View {
    override fun getContext(): Context = mContext

    override fun getLayoutRes(): Int {
        return R.layout.activity_setup
    }

    /**
     * Attaches this activity as the view, so the presenter's success callbacks arrive in the
     * overrides below.
     */
    override fun getMPresenter(): SetupContract.Presenter = SetupPresenter().apply { attachView(this@SetupActivity) }

    override fun initLogic() {
        tv_title.setText(resources.getString(R.string.shezhi))
        image_back.setOnClickListener {
            finish()
        }
        // The version name gets a "V" prefix, so a version name of "1.2.0" is shown as "V1.2.0".
        tv_version.setText("V" + QTUtils.getVerName(mContext));
        // This is paired with the unregister call in onDestroy, and onMessageEvent can only be
        // called between the two.
        EventBus.getDefault().register(this);
    }

    // Close this page when the SetTabbarToHome event (value 100) arrives, as after a password change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(eventJ: EventJ){
        if (eventJ.code == EventCode.SetTabbarToHome){
            if (eventJ.values == 100){
                finish()
            }

        }
    }
    override fun setListener() {
        ll_change_pwd.setOnClickListener {
            // The type "2" and jumpType "mine" extras go to ForgetPasswordActivity, and the
            // request code matches the check in onActivityResult.
            var intent = Intent(this@SetupActivity, ForgetPasswordActivity::class.java)
            intent.putExtra("jumpType", "mine")
            intent.putExtra("type", "2")
            startActivityForResult(intent, CHECK_PWD)
        }
        ll_about.setOnClickListener {
            // The about, user-terms and privacy rows all open WebActivity the same way: a
            // localized title, a URL from UrlUtils and isLanguage set to "1".
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.guanyuwomen))
            intent.putExtra("url", UrlUtils.aboutUS)
            intent.putExtra("isLanguage","1")
            startActivity(intent)
        }
        ll_user.setOnClickListener {
            Log.e("yydebug",UrlUtils.doc1)
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.tonghu2))
            intent.putExtra("url", UrlUtils.doc1)
            intent.putExtra("isLanguage","1")
            startActivity(intent)
        }
        ll_yinsi.setOnClickListener {
            Log.e("yydebug",UrlUtils.doc2)
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.yinsi2))
            intent.putExtra("url", UrlUtils.doc2)
            intent.putExtra("isLanguage","1")
            startActivity(intent)
        }
        ll_suggest.setOnClickListener {
            val intent = Intent(mContext, SuggestActivity::class.java)
            startActivity(intent)
        }
        ll_clear_cash.setOnClickListener {
            XPopup.Builder(mContext)
                    .asCustom(ChooseViewTipPopup(mContext,
                            resources.getString(R.string.quedingshanchuhuancun),
                            resources.getString(R.string.fou),
                            resources.getString(R.string.shi), object : ChooseViewTipPopup.DialogDelegate {
                        @SuppressLint("SetTextI18n")
                        override fun onSubmit() {
                            // WebView databases go first, then the external and internal cache
                            // folders, and only after that is the size re-read, so the label shows
                            // the emptied folder.
                            clearWebViewCache()
                            FileUtils.deleteAllInDir(mContext.externalCacheDir)
                            FileUtils.deleteAllInDir(mContext.cacheDir)
                            showCacheSize()
                            ToastUtils.showShort(resources.getString(R.string.qingchuchenggong))
                            // The two update keys are blanked together with the files, so update
                            // state stored in preferences does not outlive a cache clear.
                            PreferencesUtils.putString(mContext, "updateApp", "")
                            PreferencesUtils.putString(mContext, "updateAppStatus", "")
                        }

                        override fun onCancel() {
                        }

                    })
                    ).show()
        }
        tv_submit.setOnClickListener {
            XPopup.Builder(mContext)
                    .asCustom(XTipPopup(mContext,
                            resources.getString(R.string.quedingtuichudenglu),
                            "#ffdc3d27", object : XTipPopup.DialogDelegate {
                        @SuppressLint("SetTextI18n")
                        override fun onSubmit() {
                            // Offline first, then the server logout; onLoginoutSuccess clears the
                            // stored login and shows Home.
                            mPresenter.setOnlineStatus(0)
                        }

                        override fun onCancel() {
                        }

                    })
                    ).show()
        }
    }

    /**
     * 清除WebView缓存
     */
    fun clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            // Context.deleteDatabase returns false when the named database does not exist, so a
            // missing file is not an error here.
            mContext.deleteDatabase("webview.db")
            mContext.deleteDatabase("webviewCache.db")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    fun showCacheSize() {
        // Only the internal cacheDir is measured, even though the clear also empties
        // externalCacheDir, and getDirSize's string is shown as it is returned.
        var dirSize = FileUtils.getDirSize(mContext.cacheDir)
        tvCacheSize.setText(dirSize.toString())
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The size is refreshed each time the page comes to the front, so files cached by other
        // screens show up on return.
        showCacheSize()
    }

    /**
     * The same value, 101, is used by startActivityForResult and by the check in onActivityResult,
     * so the two must stay equal.
     */
    var CHECK_PWD = 101

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHECK_PWD) {
        }
    }

    override fun processLogic() {

    }

    override fun onSetOnlineStatusSuccess(info: String) {
        // This is the second step of logout: the server logout is requested only after the offline
        // status has been set successfully.
        getMPresenter().loginout()
    }

    /**
     * 退出成功
     */
    override fun onLoginoutSuccess(info: String) {
        // The stored login is cleared before any navigation. An existing MainActivity is switched
        // to tab 0, so the relaunched MainActivity lands on that tab.
        LoginUtils.logout()
        if (MainActivity.instance() != null) {
            val mainActivity = MainActivity.instance()
            mainActivity!!.setFragmentShow(0)
        }

        startActivity(Intent(mContext, MainActivity::class.java))
        // Finishing removes the settings page, so Back from MainActivity does not return to the
        // settings of a logged-out user.
        finish()
    }


    override fun onError() {

    }

    override fun useImmersionBar(): Boolean = true

    override fun onEmpty() {

    }
    override fun onDestroy() {
        super.onDestroy()
        // Without this call, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);

    }

}
