/*
 * Keeps login state and app switches in shared preferences. User, userinfo, token and first-login
 * entries are stored under keys ending with QTUtils.setLanguage(), so each language keeps its own
 * copy, while privacy consent, password, location, first-open and voice-alert flags each use one
 * global key. User records are stored as Gson JSON and read back as null when the stored string is
 * empty. Saving user info also puts the MQManager chat client online with the user's id, and
 * logout takes it offline and blanks the entries for both the English and Chinese suffixes.
 */
package com.dorromex.tihondanchem.util

import android.text.TextUtils

import com.google.gson.Gson
import com.dorromex.tihondanchem.App
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.util.utilcode.Utils
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQAgent
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnClientOnlineCallback

object LoginUtils {
    /**
     * Defaults to false, so the consent dialog shows until the user accepts.
     */
    fun isPrivateAccept(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "privateaccept", false)
    }
    fun setPrivateAccept(accept: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(), "privateaccept", accept)
    }

    fun getUser(): UserBean? {
        // Reads the "user" entry, separate from the "userinfo" entry used by getUserInfo and
        // isLogin; a malformed JSON string makes Gson throw.
        val userinfo = PreferencesUtils.getString(Utils.getApp(), "user" + QTUtils.setLanguage(), "")
        if (TextUtils.isEmpty(userinfo)) {
            return null
        }
        val userinfoBean = Gson().fromJson(userinfo, UserBean::class.java)
        return userinfoBean
    }
    fun saveUser(userBean: UserBean) {
        val user =
            Gson().toJson(userBean)
        PreferencesUtils.putString(Utils.getApp(), "user" + QTUtils.setLanguage(), user)
    }

    fun saveUserInfo(userinfoBean: UserBean?) {
        // Both callbacks are empty, so whether the chat client goes online has no effect on saving
        // the JSON below.
        if (userinfoBean != null) {
            MQManager.getInstance(App.instance().getApplicationContext())
                .setClientOnlineWithCustomizedId(userinfoBean.id, object : OnClientOnlineCallback {
                    override fun onFailure(code: Int, message: String?) {}
                    override fun onSuccess(agent: MQAgent?, welcomeMsg: String?, oldMsgList: List<MQMessage>?) {}
                })
            val userinfo =
                Gson().toJson(
                    userinfoBean
                )
            PreferencesUtils.putString(Utils.getApp(), "userinfo" + QTUtils.setLanguage(), userinfo)
        } else {
            // Null stores an empty string, which getUserInfo reads back as null, so isLogin
            // becomes false.
            PreferencesUtils.putString(Utils.getApp(), "userinfo" + QTUtils.setLanguage(), "")
        }
    }

    fun getUserInfo(): UserBean? {
        val userinfo =
            PreferencesUtils.getString(Utils.getApp(), "userinfo" + QTUtils.setLanguage(), "")
        if (TextUtils.isEmpty(userinfo)) {
            return null
        }
        val userinfoBean =
            Gson().fromJson(
                userinfo,
                UserBean::class.java
            )
        return userinfoBean

    }

    /****
     * 校验是否登录
     */
    fun isLogin(): Boolean {
        val userInfo = getUserInfo()
        val token = getToken()
        // Login depends only on stored user info under the current language suffix.
        return userInfo != null
    }

    fun isFirstLogin(): Boolean {
        // Defaults to true until setFirstLogin stores a value for the current language.
        return (PreferencesUtils.getBoolean(
            Utils.getApp(),
            "isfirstlogin" + QTUtils.setLanguage(),
            true
        ))
    }

    fun setFirstLogin(isfirst: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(), "isfirstlogin" + QTUtils.setLanguage(), isfirst)

    }

    /***
     * 获取TOKEN
     */
    fun getToken(): String {
        // Returns an empty string when no token has been saved for the current language.
        return PreferencesUtils.getString(Utils.getApp(), "token" + QTUtils.setLanguage(), "")
    }

    fun saveToken(token: String) {
        PreferencesUtils.putString(Utils.getApp(), "token" + QTUtils.setLanguage(), token)
    }

    fun logout() {
        MQManager.getInstance(App.instance().getApplicationContext()).setClientOffline()
        // Entries are cleared for both language suffixes, not only the current one, plus the
        // unsuffixed password; the "user" entry written by saveUser is left as is.
        PreferencesUtils.putString(Utils.getApp(), "userinfo" + QTUtils.setEnglish(), "")
        PreferencesUtils.putString(Utils.getApp(), "token" + QTUtils.setEnglish(), "")
        PreferencesUtils.putString(Utils.getApp(), "password" + QTUtils.setEnglish(), "")

        PreferencesUtils.putString(Utils.getApp(), "userinfo" + QTUtils.setChinese(), "")
        PreferencesUtils.putString(Utils.getApp(), "token" + QTUtils.setChinese(), "")
        PreferencesUtils.putString(Utils.getApp(), "password" + QTUtils.setChinese(), "")
        PreferencesUtils.putString(Utils.getApp(), "password", "")

    }

    //1开启 0关闭
    fun saveLocation(islocation: Int) {
        PreferencesUtils.putInt(Utils.getApp(), "islocation", islocation)
    }

    //1开启 0关闭
    fun getIsLocation(): Int {
        // Defaults to 1 when nothing has been saved.
        return PreferencesUtils.getInt(Utils.getApp(), "islocation", 1)
    }

    /***
     * 获取密码
     */
    fun getUserPassword(): String {
        // The password key has no language suffix, so one password is shared across languages.
        return PreferencesUtils.getString(Utils.getApp(), "password", "")
    }

    fun setUserPassword(password: String) {
        PreferencesUtils.putString(Utils.getApp(), "password", password)

    }


    /**
     * 是否是第一次打开app
     */
    fun isFirstOpenApp(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "isFirstOpenApp", true)
    }

    fun setFirstOpenApp(isFirstOpenApp: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(), "isFirstOpenApp", isFirstOpenApp)

    }
    /**
     * 聊天页面消息语音提醒
     */
    fun isVoiceAlert(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "isVoiceAlert", true)
    }

    fun setVoiceAlert(isVoiceAlert: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(),"isVoiceAlert", isVoiceAlert)

    }
}
