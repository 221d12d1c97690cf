/*
 * Runs the app's launch screen. On start it closes itself if an existing task was only brought
 * forward; otherwise it clears the stored update flags. It asks for privacy consent once, stores
 * the answer and exits the app if the user refuses. After consent it requests camera, storage and
 * phone permissions, and when all are granted it applies the stored or locale-based language one
 * second later. A static instance lets other code reach the live screen, and a helper builds a
 * system settings intent for this app, chosen by Android version.
 */
package com.dorromex.tihondanchem.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log

import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.widget.dialog.PrivateDialog
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.Locale

class SplashActivity : BaseActivity<SplashContract.Presenter>(), SplashContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    companion object {
        /**
         * Points to the running splash screen; it is set at the start of initLogic and cleared in
         * onDestroy, so it is null whenever no splash is alive.
         */
        var instance: SplashActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }


    override fun getContext(): Context {
        return mContext
    }

    override fun getMPresenter(): SplashContract.Presenter {
        // Each call builds and attaches a new presenter rather than returning a stored one.
        return SplashPresenter().apply { attachView(this@SplashActivity) }
    }


    override fun initLogic() {
        instance = this
        val intent = intent
        val flags = intent.flags
        // When the launch only brought an already running task to the front, the splash closes at
        // once instead of repeating the consent and permission flow over the existing screens.
        if (flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // Both update keys are reset to empty on every real launch, so update state stored by an
        // earlier run does not carry over.
        PreferencesUtils.putString(mContext, "updateApp", "")
        PreferencesUtils.putString(mContext, "updateAppStatus", "")
    }

    override fun setListener() {

    }

    override fun processLogic() {
        if (LoginUtils.isPrivateAccept()) {
            rxPermission()
        } else {
            // Back press and outside taps are disabled, so the dialog closes only through one of
            // its two buttons.
            XPopup.Builder(this@SplashActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(PrivateDialog(this@SplashActivity, object : PrivateDialog.PrivateDialogDelegate {
                    override fun onKnow() {
                        LoginUtils.setPrivateAccept(true)
                        rxPermission()
                    }

                    override fun onCancle() {
                        // A refusal is stored as false, so the dialog appears again on the next
                        // launch.
                        LoginUtils.setPrivateAccept(false)
                        App.instance!!.exitApp()
                    }
                })).show()
        }

    }

    @SuppressLint("CheckResult")
    private fun rxPermission() {
        val rxPermissions = RxPermissions(this)
        // The subscriber gets one boolean that is true only when all four permissions are granted;
        // on any denial a toast is the only action taken.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
        ).subscribe { b ->
            if (b) {
                // Language setup runs after a one second delay on this thread's looper.
                Handler().postDelayed(Runnable { initLanguage() }, 1000)
            } else {
                ToastUtils.showShort(mContext.resources.getString(R.string.quanxianbeijuwufashiyongapp))
            }
        }
    }

    /**
     * Builds an intent to this app's page in system settings, picking action and extras by SDK
     * level, and starts it with request code 101.
     */
    fun tizhuan() {
        val mUid: Int
        // The uid is only passed in the notification settings extras; if the package lookup fails
        // it falls back to 0.
        mUid = try {
            val mInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            Log.d("!!", "!!" + mInfo.uid)
            mInfo.uid
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
        val localIntent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            localIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            localIntent.putExtra("app_package", packageName)
            localIntent.putExtra("app_uid", mUid)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //4.4
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.addCategory(Intent.CATEGORY_DEFAULT)
            localIntent.data = Uri.parse("package:$packageName")
        } else {  //4.4以下
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                localIntent.data = Uri.fromParts("package", packageName, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.action = Intent.ACTION_VIEW
                localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                localIntent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
        }
        startActivityForResult(localIntent, 101)
    }

    /**
     * Reads versionCode from this package's info with flags 0; a missing package throws
     * NameNotFoundException.
     */
    @Throws(Exception::class)
    private fun getVersionName(): Int? { // 获取packagemanager的实例
        val packageManager: PackageManager = packageManager
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        val packInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val version: Int? = packInfo.versionCode
        return version
    }

    fun initLanguage() {
        val language = Locale.getDefault().toString()
        try {
            // A language saved in preferences wins; only when none is saved is it derived from the
            // default locale string: if that contains the value of QTUtils.setChinese() that
            // language is used, otherwise QTUtils.setEnglish().
            var lan = PreferencesUtils.getString(mContext, "language")
            if (lan.isNullOrBlank()) {
                var bl = language.contains(QTUtils.setChinese())
                if (bl) {
                    lan = QTUtils.setChinese()
                    switchLanguageUtil.changeLanguage(lan, mContext, true)
                } else {
                    lan = QTUtils.setEnglish()
                    switchLanguageUtil.changeLanguage(lan, mContext, true)
                }
            } else { //选择语言语言后
                switchLanguageUtil.changeLanguage(lan, mContext, true)
            }
        } catch (e: Exception) {
            // Any failure is only printed, so a language error does not crash the launch screen.
            e.printStackTrace()
        }
    }


}
