/*
 * Robolectric tests that drive the real screens against the shared test server: switching between
 * zh-cn and en-us, logging out from settings, and a stale token being refused. Activities are
 * opened through open(), which records their controllers so closeAll can tear them down. closeAll
 * also restores the locale, the chemshop.en property and user 1's online_status, because server
 * state and system properties outlive a single test.
 */
package com.dorromex.tihondanchem

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorromex.fuoshi.ui.account.userInfo.ChangeLanguageActivity
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.ui.mine.setup.SetupActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.PreferencesUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.language.switchLanguageUtil
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.State
import java.util.Locale

/** The session: language (with its host and stored login), logout, and expired logins. */
@RunWith(RobolectricTestRunner::class)
class AccountSessionTest {
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Captured at construction so closeAll can put the process-wide locale back after a test
     * switches it.
     */
    private val locale = Locale.getDefault()
    /**
     * The English host as it was before the test; closeAll restores it only when it was set.
     */
    private val enHost = System.getProperty("chemshop.en")

    @Before
    fun noLoginScreen() {
        // Only evaluates TestHost.server, so whatever its getter sets up happens before any screen
        // opens.
        server
        // Resets the static login screen reference so each test starts with it null.
        LoginActivity.instance = null
    }

    @After
    fun closeAll() {
        // Reverse order destroys the latest screen first; runCatching stops one failing teardown
        // from skipping the rest and the restores below.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        switchLanguageUtil.forceLocale(locale, app)
        if (enHost != null) System.setProperty("chemshop.en", enHost)
        // Logout writes online_status onto user 1; removing it returns the user to its seeded
        // fields.
        synchronized(server.state) { State.find(server.state.users, "id", "1")!!.remove("online_status") }
    }

    private fun <T : Activity> open(cls: Class<T>): T = TestHost.start(cls).also { opened += it }.get()
    private fun Activity.tap(id: Int) = click(window.decorView, id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun confirm(id: Int) = click(latestDialog().window!!.decorView, id)
    /**
     * Pops the next intent the app asked to start; each call consumes one, so consecutive calls
     * see consecutive starts.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity
    /**
     * Stores a token and a user with id 1 locally without any server login, so the first
     * authenticated request comes back as expired.
     */
    private fun staleLogin() {
        LoginUtils.saveToken("expired-token")
        LoginUtils.saveUserInfo(Gson().fromJson("{\"id\":\"1\"}", UserBean::class.java))
    }

    @Test
    fun languageSwitchRestartsMainAndBringsItsTextsHostAndStoredLogin() {
        // Points the English host at the test server's /en path, which the domainFront check below
        // expects after the switch.
        System.setProperty("chemshop.en", server.baseUrl() + "/en")
        TestHost.login()
        // Kept to show that switching back to Chinese restores this login while English gets its
        // own.
        val chineseToken = LoginUtils.getToken()
        val login = open(LoginActivity::class.java)
        assertEquals(login.getString(R.string.change_english), login.text(R.id.login_changeBtn))
        login.tap(R.id.login_changeBtn)
        confirm(R.id.tv_confirm)
        assertEquals("en-us", PreferencesUtils.getString(app, "language"))
        assertEquals("1", PreferencesUtils.getString(app, "isLoginView"))
        val restart = started()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Masks the flags so only CLEAR_TASK is checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals(server.baseUrl() + "/en/Front/" + UrlUtils.login, QTUtils.domainFront(UrlUtils.login))
        // Being logged in under Chinese does not carry over to English.
        assertFalse(LoginUtils.isLogin())

        val english = open(LoginActivity::class.java)
        // The button now offers Chinese, checked by its literal label rather than a string
        // resource.
        assertEquals("中文", english.text(R.id.login_changeBtn))
        english.findViewById<EditText>(R.id.et_mobile).setText("demo@example.com")
        english.findViewById<EditText>(R.id.et_password).setText("123456")
        english.tap(R.id.tv_submit)
        assertEquals("Login succeeded", ShadowToast.getTextOfLatestToast())
        val englishToken = LoginUtils.getToken()
        // A fresh login under English gets a token different from the Chinese one.
        assertNotEquals(chineseToken, englishToken)

        val lang = open(ChangeLanguageActivity::class.java)
        assertEquals("Language", lang.text(R.id.tv_title))
        lang.tap(R.id.change_language_chinese)
        confirm(R.id.tv_confirm)
        assertEquals("zh-cn", PreferencesUtils.getString(app, "language"))
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        // Back in Chinese, the earlier token is active again.
        assertEquals(chineseToken, LoginUtils.getToken())
        assertEquals("语言切换", open(ChangeLanguageActivity::class.java).text(R.id.tv_title))
    }

    @Test
    fun logoutTellsTheServerClearsTheLoginAndShowsHome() {
        TestHost.login()
        val token = LoginUtils.getToken()
        val main = open(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.viewPage)
        main.tap(R.id.tab3)
        // tab3 selects page 3; after logout the pager is expected back on page 0.
        assertEquals(3, pager.currentItem)
        val setup = open(SetupActivity::class.java)
        setup.tap(R.id.tv_submit)
        assertEquals(setup.getString(R.string.quedingtuichudenglu), latestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        // The dialog's confirm button shares the tv_submit id with the settings button that opened
        // it.
        confirm(R.id.tv_submit)
        assertFalse(LoginUtils.isLogin())
        // Logout leaves an empty token rather than none.
        assertEquals("", LoginUtils.getToken())
        synchronized(server.state) {
            // The server dropped the token and marked user 1 offline with "0"; closeAll removes
            // that mark.
            assertNull(server.state.tokens[token])
            assertEquals("0", State.find(server.state.users, "id", "1")!!.get("online_status").asString)
        }
        assertEquals(0, pager.currentItem)
        assertTrue(setup.isFinishing)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun expiredLoginIsClearedAndLoginReopensFromNetAndFromJsonCallback() {
        staleLogin()
        val setup = open(SetupActivity::class.java)
        setup.tap(R.id.tv_submit)
        confirm(R.id.tv_submit)
        // The server's expired-login message reaches the user as a toast, and the local login is
        // cleared.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertFalse(LoginUtils.isLogin())
        val relogin = started()
        assertEquals(LoginActivity::class.java.name, relogin.component!!.className)
        // Masked like the restart check, so other flags may be present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, relogin.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        TestHost.start(LoginActivity::class.java, relogin).pause().stop().destroy() // the user closes it

        // The Mine tab's profile goes through JsonCallback: its 401 is handled on OkGo's worker thread.
        // Its order counts expire in the same moment: the login screen opens once.
        staleLogin()
        val main = open(MainActivity::class.java)
        main.tap(R.id.tab3)
        // Lets the queued callbacks of both expired requests run before checking.
        TestHost.settle(100)
        assertTrue(ShadowToast.showedToast(main.getString(R.string.weidengluhuodengluyiguoqi)))
        assertFalse(LoginUtils.isLogin())
        // Drains every remaining started intent; exactly one must be LoginActivity although two
        // requests expired.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component!!.className == LoginActivity::class.java.name })
    }
}
