/*
 * Runs the login screen, which signs in with phone-or-email plus password, or through WeChat,
 * Google or Facebook, and passes the credentials to a LoginContract.Presenter. The presenter
 * answers through the View callbacks, which save the user and token with LoginUtils and close the
 * screen, or open UserInfoActivity when the returned account is not registered. WeChat results
 * come back later as an EventJ on the EventBus, which is registered in initLogic and unregistered
 * in onDestroy. Google and Facebook results come through a ShareSDK PlatformActionListener. The
 * mutable `type` field records which provider was tapped, so that it can be read when the result
 * arrives.
 */
package com.dorromex.tihondanchem.ui.account.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.google.GooglePlus

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dorromex.fuoshi.ui.account.userInfo.ForgetPasswordActivity
import com.dorromex.fuoshi.ui.account.userInfo.UserInfoActivity
import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.base.BaseActivity
import com.dorromex.tihondanchem.ui.account.register.RegisterActivity
import com.dorromex.tihondanchem.ui.account.userInfo.CountryBean
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.eventBus.EventCode
import com.dorromex.tihondanchem.util.eventBus.EventJ
import com.dorromex.tihondanchem.util.utilcode.ToastUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.dorromex.tihondanchem.widget.XDeleteTipPopup
import com.dorromex.tihondanchem.widget.dialog.SelectAreaDialog
import com.lxj.xpopup.XPopup
import com.mob.MobSDK
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class LoginActivity : BaseActivity<LoginContract.Presenter>(), LoginContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Set in processLogic and cleared in onDestroy, so it is null whenever no login screen is
         * alive and callers must null-check it.
         */
        var instance: LoginActivity? = null
    }

    /**
     * Starts empty and is filled by getMobileCodeSuccess, so the area picker shows an empty list
     * if it is opened before the presenter replies.
     */
    var countryList: ArrayList<CountryBean> = ArrayList()
    var loginType = 1  // 0 手机号登录 1 邮箱登录
    /**
     * While true, the next tap on the eye icon reveals the password and flips this to false. While
     * false, the next tap masks it again.
     */
    var pwdIsShow = true
    /**
     * Holds "2", "3" or "4" after a tap on WeChat, Google or Facebook, and stays empty until one
     * of them is tapped. getUserData, fbggLogin and the UserInfoActivity extras all read it.
     */
    var type = ""
    /**
     * The user is saved before the token, and the screen closes only after both are stored.
     */
    override fun onLoginSuccess(bean: UserBean) {
        showToast(resources.getString(R.string.dengluchenggong))
        hideLoading()
        LoginUtils.saveUserInfo(bean)
        LoginUtils.saveToken(bean.token)
        finish()
    }

    override fun onFail(info: String) {
        showToast(info)
        hideLoading()
    }

    override fun getMobileCodeSuccess(list: List<CountryBean>) {
        countryList = list as ArrayList<CountryBean>
    }

    override fun onGetUserInfoSuccess(bean: UserBean) {
        LoginUtils.saveUserInfo(bean)
    }

    /**
     * A nonzero is_registered counts as an existing account. Zero keeps this screen open and opens
     * UserInfoActivity, and the screen then closes only when an EditUserInfoSuccess event with
     * value 100 arrives.
     */
    override fun getFbGGLoginSuccess(bean: UserBean, author_unique: String) {
        hideLoading()
        if (bean.is_registered != 0) {
            showToast(resources.getString(R.string.dengluchenggong))
            hideLoading()
            LoginUtils.saveUserInfo(bean)
            LoginUtils.saveToken(bean.token)
            finish()
        } else {
            var intent = Intent(mContext, UserInfoActivity::class.java)
            intent.putExtra("author_unique_code", bean.author_unique_code)
            intent.putExtra("author_unique", author_unique)
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    /**
     * Same branching as getFbGGLoginSuccess, except that no author_unique extra is sent.
     */
    override fun getWechatSuccess(bean: UserBean) {
        hideLoading()
        if (bean.is_registered != 0) {
            showToast(resources.getString(R.string.dengluchenggong))
            hideLoading()
            LoginUtils.saveUserInfo(bean)
            LoginUtils.saveToken(bean.token)
            finish()
        } else {
            var intent = Intent(mContext, UserInfoActivity::class.java)
            intent.putExtra("author_unique_code", bean.author_unique_code)
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun initLogic() {
        EventBus.getDefault().register(this)
        // The button label always names the language opposite to the current one.
        if (QTUtils.isEnglish()) {
            login_changeBtn.text = resources.getString(R.string.change_chinese)
        } else {
            login_changeBtn.text = resources.getString(R.string.change_english)
        }
        // Records privacy-policy consent with MobSDK before any ShareSDK call made by thridLogin.
        MobSDK.submitPolicyGrantResult(true, null)
    }

    override fun setListener() {
        iv_pwd_show_or_hide.setOnClickListener {
            if (pwdIsShow) {
                pwdIsShow = false
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_pwd_show_or_hide.setImageDrawable(resources.getDrawable(R.mipmap.login_icon_eye_open))
            } else {
                pwdIsShow = true
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_pwd_show_or_hide.setImageDrawable(resources.getDrawable(R.mipmap.login_icon_eye_closed))
            }
        }
        tv_register.setOnClickListener {
            Intent(mContext, RegisterActivity::class.java).run {
                startActivity(this)
            }
        }

        // The phone tab clears the input, swaps the tab styles, sets loginType to 0 and shows the
        // area-code picker, whose text is then sent with the login.
        tv_tab_pwd.setOnClickListener {
            et_mobile.setText(null)
            tv_tab_pwd.backgroundResource = R.drawable.bg_login_tab_s
            tv_tab_pwd.textColor = Color.parseColor("#FF1571FA")
            et_mobile.hint = resources.getString(R.string.shurudianhuahaoma)
            tv_tab_code.backgroundResource = R.drawable.bg_login_tab
            tv_tab_code.textColor = Color.parseColor("#FF333333")
            loginType = 0
            ll_area_code.visibility = View.VISIBLE
            img_login.setImageDrawable(resources.getDrawable(R.mipmap.icon_mb))
        }
        // The email tab mirrors the phone tab but sets loginType to 1 and hides the area-code row.
        tv_tab_code.setOnClickListener {
            et_mobile.setText(null)
            tv_tab_code.backgroundResource = R.drawable.bg_login_tab_s
            tv_tab_code.textColor = Color.parseColor("#FF1571FA")
            et_mobile.hint = resources.getString(R.string.shuruyouxianghaoma)
            tv_tab_pwd.backgroundResource = R.drawable.bg_login_tab
            tv_tab_pwd.textColor = Color.parseColor("#FF333333")
            loginType = 1
            ll_area_code.visibility = View.GONE
            img_login.setImageDrawable(resources.getDrawable(R.mipmap.icon_zc_yx))
        }

        ll_area_code.setOnClickListener {
            // The dialog is built from countryList itself, so the position passed to onSelect
            // indexes that same list.
            XPopup.Builder(mContext).asCustom(SelectAreaDialog(mContext, "", countryList, 0, object : SelectAreaDialog.SelectAreaDialogDelegate {
                override fun onDismissDialog() {}
                override fun onSelect(position: Int) {
                    tv_area_code.text = countryList[position].code
                }
            })).show()
        }

        tv_forget_pwd.setOnClickListener {
            Intent(mContext, ForgetPasswordActivity::class.java).run {
                putExtra("type", "1")
                startActivity(this)
            }
        }

        // Both branches check the same inputs, and only the third argument differs: the area-code
        // text for phone, an empty string for email. Input made only of spaces trims to empty and
        // fails the check, and the toast shows the field's hint as its message.
        tv_submit.setOnClickListener {
            if (loginType == 0) {
                if (et_mobile.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(et_mobile.hint.toString().trim())
                    return@setOnClickListener
                }
                if (et_password.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(et_password.hint.toString().trim())
                    return@setOnClickListener
                }
                showLoading(mContext, resources.getString(R.string.qingshaohou))
                mPresenter.login(et_mobile.text.toString().trim(), et_password.text.toString().trim(), tv_area_code.text.toString())
            } else {
                if (et_mobile.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(et_mobile.hint.toString().trim())
                    return@setOnClickListener
                }
                if (et_password.text.toString().trim().isEmpty()) {
                    ToastUtils.showShort(et_password.hint.toString().trim())
                    return@setOnClickListener
                }
                showLoading(mContext, resources.getString(R.string.qingshaohou))
                mPresenter.login(et_mobile.text.toString().trim(), et_password.text.toString().trim(), "")
            }
        }

        login_changeBtn.setOnClickListener {
            // After confirmation it stores "isLoginView" as "1" and then switches to whichever
            // language is not current. The false argument is passed unchanged to changeLanguage.
            XPopup.Builder(mContext).asCustom(XDeleteTipPopup(mContext,resources.getString(R.string.quedingqiehuanyuyanma),object : XDeleteTipPopup.DialogDelegate{
                override fun onSubmit() {
                    PreferencesUtils.putString(mContext, "isLoginView", "1")
                    if (QTUtils.isEnglish()) {
                        switchLanguageUtil.changeLanguage(QTUtils.setChinese(), mContext, false)
                    } else {
                        switchLanguageUtil.changeLanguage(QTUtils.setEnglish(), mContext, false)
                    }

                }

                override fun onCancel() {
                }

            })).show()

        }

        img_wechat_click.setOnClickListener {
            type = "2"
            wxLogin()
        }

        img_google_click.setOnClickListener {
            type = "3"
            thridLogin(GooglePlus.NAME)
        }

        img_facebook_click.setOnClickListener {
            type = "4"
            thridLogin(Facebook.NAME)
        }

    }

    /**
     * Calling removeAccount first drops any cached authorization, so each tap asks the provider
     * again. showUser(null) fetches the signed-in user, and its result reaches onComplete, which
     * forwards it to getUserData with the action code. A null platform there is silently ignored.
     */
    fun thridLogin(name: String) {
        var platform = ShareSDK.getPlatform(name)
        platform.removeAccount(true)
        platform.SSOSetting(false)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                p0?.let { getUserData(it, p1, p2) }
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                showToast(resources.getString(R.string.quxiaodenglu))
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                showToast(resources.getString(R.string.denglushibai))
            }

        }
        platform.showUser(null)

    }

    //微信授权登陆
    private fun wxLogin() {

        // The `!!` throws if App has no instance. When WeChat is not installed, the method only
        // shows a toast and sends no request.
        if (!App.getInstance()!!.getMWXapi().isWXAppInstalled) {
            ToastUtils.showShort("您还未安装微信客户端")
            return
        }

        // No result is returned here; the answer comes back as an EventJ with code WX_LOGIN, whose
        // dataString is handed to mPresenter.wxLogin.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "shangjie_wx_login"
        App.getInstance()!!.getMWXapi().sendReq(req)

    }

    /**
     * Runs on the main thread. Only events whose values equal 100 are acted on; all others are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: EventJ) {
        when (messageEvent.code) {
            EventCode.WX_LOGIN -> {
                if (messageEvent.values == 100) {
                    mPresenter.wxLogin(messageEvent.dataString)
                }
            }
            EventCode.EditUserInfoSuccess -> {
                if (messageEvent.values == 100) {
                    finish()
                }
            }
        }
    }

    /**
     * Only ACTION_USER_INFOR is handled, and the data is read from the platform's exported
     * database JSON rather than from `res`. If the key is missing, toString on the null value
     * yields the text "null", which is then sent to the presenter.
     */
    fun getUserData(platform: Platform, action: Int, res: HashMap<String, Any>?) {
        if (action == Platform.ACTION_USER_INFOR) {
            var user = json2map(platform.db.exportData())
            user?.let {
                when (type) {
                    "1" -> {
                    }
                    "2" -> {//微信登录

                    }
                    "3" -> {//Google
                        mPresenter.fbggLogin(it["id_token"].toString(), type)
                    }
                    "4" -> {//Facebook
                        mPresenter.fbggLogin(it["userID"].toString(), type)
                    }
                }
            }
        }
    }

    /**
     * Returns null for null input or malformed JSON, since JsonSyntaxException is caught.
     * Exceptions of other types still propagate.
     */
    fun json2map(str_json: String?): Map<String, Object>? {
        var res: Map<String, Object>? = null
        try {
            val gson = Gson()
            res = gson.fromJson(str_json, object : TypeToken<Map<String, Object>>() {

            }.type)
        } catch (e: JsonSyntaxException) {
        }

        return res
    }

    override fun processLogic() {
        // Publishes this screen through the companion before requesting the country codes that
        // fill countryList.
        instance = this
        mPresenter.getMobileCode()
    }

    override fun getMPresenter(): LoginContract.Presenter {
        // Each call builds a new LoginPresenter and attaches this activity as its view.
        return LoginPresenter().apply { attachView(this@LoginActivity) }
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the instance here and unregistering from the EventBus undoes what processLogic
        // and initLogic set up.
        instance = null
        EventBus.getDefault().unregister(this)
    }

}
