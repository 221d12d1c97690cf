/*
 * Robolectric tests of the account screens against the shared test server: password login by
 * e-mail or phone with area code, registration and the profile step, password change by code, and
 * WeChat, Facebook and Google sign-in. Screens the test opens itself go through open(); a screen
 * the app started goes through next(), which asserts its class and reuses the captured intent.
 * noLoginScreen snapshots user 1 before each test and closeAll writes that snapshot back, since
 * these flows change that user's password, openids and profile in shared server state.
 */
package com.dorromex.tihondanchem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.fuoshi.ui.account.userInfo.ForgetPasswordActivity
import com.dorromex.fuoshi.ui.account.userInfo.UserInfoActivity
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.server
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.net.UrlUtils
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.account.register.RegisterActivity
import com.dorromex.tihondanchem.ui.mine.setup.SetupActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import com.google.gson.JsonObject

/** Accounts: password login, registration and profile, passwords by code, WeChat and Google/Facebook sign-in. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Deep copy of user 1 taken before each test; lateinit because noLoginScreen sets it.
     */
    private lateinit var seededUser: JsonObject

    @Before
    fun noLoginScreen() {
        LoginActivity.instance = null
        seededUser = user("1")
    }

    /** Closes what the test opened and gives the seeded user back its seeded fields (the stand-in is shared by all tests). */
    @After
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Clears the sign-in user ids tests set, so a later Facebook or Google tap starts without
        // one.
        listOf("Facebook", "GooglePlus").forEach { System.clearProperty("signin.$it.userId") }
        synchronized(server.state) {
            val live = State.find(server.state.users, "id", "1")!!
            // keySet() is copied with toList before removing, since removing while iterating the
            // live key set would fail; clearing first also drops fields a test added, such as
            // wx_openid or facebook_id.
            live.keySet().toList().forEach { live.remove(it) }
            // Refilled in place, so the object that server.state.users holds keeps its identity.
            seededUser.entrySet().forEach { live.add(it.key, it.value) }
        }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        TestHost.start(cls, intent).also { opened += it }.get()

    /** Starts the activity the app asked for last, as the system would. */
    private fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        // Null-safe, so a missing start fails this assertion instead of throwing a
        // NullPointerException.
        assertEquals(cls.name, intent?.component?.className)
        return open(cls, intent)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = click(window.decorView, id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Depth-first walk yielding v and then each descendant; the Sequence is lazy, so first() stops
     * early.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The row of the latest list popup (area code, country) at position. */
    private fun rowView(position: Int): View {
        // Lets the popup's data arrive before its list is searched.
        settle(50)
        val rv = views(latestDialog().window!!.decorView).filterIsInstance<RecyclerView>().first()
        // The popup's list is measured 1080 px wide and up to 4000 px tall and laid out by hand;
        // without a layout pass, findViewHolderForAdapterPosition finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // The !! fails the test when the row at position was not laid out.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun row(position: Int): TextView = rowView(position).findViewById(R.id.tv_name)

    private fun pick(position: Int) {
        rowView(position).performClick()
        settle()
    }

    /** Step 2 as the user fills it: name, the country at row 1 (美国, id 2), customer type 3, e-mail and its code when shown. */
    private fun completeProfile(info: UserInfoActivity, email: String?) {
        info.type(R.id.et_name, "李四")
        info.tap(R.id.click_country)
        pick(1)
        info.tap(R.id.choose_customer_type_btn)
        val picker = views(latestDialog().window!!.decorView)
        // Picker value 2 is the third option, which the KDoc calls customer type 3 and
        // emailRegistrationThenProfileLogsTheNewUserIn checks as identity "3".
        picker.filterIsInstance<NumberPicker>().first().value = 2
        // Confirms by the first TextView labelled with R.string.queding rather than by id.
        picker.filterIsInstance<TextView>().first { it.text == info.getString(R.string.queding) }.performClick()
        assertEquals(info.getString(R.string.huaxuezhiyao), info.text(R.id.et_customer_type))
        // null skips the e-mail step, for flows where registration already supplied the e-mail and
        // the section is hidden.
        if (email != null) {
            info.type(R.id.et_email, email)
            info.tap(R.id.tv_send)
            // The code is read from what the server recorded for this address after tv_send.
            info.type(R.id.et_code, server.lastCode(email))
        }
        info.tap(R.id.iv_agree)
        info.tap(R.id.tv_submit)
    }

    /**
     * A deep copy taken under the lock, so assertions read a snapshot the app can't change later;
     * !! fails when the id is missing.
     */
    private fun user(id: String) = synchronized(server.state) { State.find(server.state.users, "id", id)!!.deepCopy() }
    /**
     * Maps the app's stored token to a user id through the server's tokens table; null when the
     * server doesn't know the token.
     */
    private fun loggedInAs() = synchronized(server.state) { server.state.tokens[LoginUtils.getToken()] }

    /** The intent WeChat sends back to the app's entry activity after the user approved or refused. */
    private fun weChatAnswer(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
        val extras = Bundle()
        SendAuth.Resp().apply { this.code = code; this.errCode = errCode; state = "shangjie_wx_login" }.toBundle(extras)
        // The _mmessage and _wxapi extras form the envelope of a WeChat response intent, tied to
        // App.WX_APP_ID.
        return Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", "weixin://sendresp?appid=${App.WX_APP_ID}")
            .putExtra("_mmessage_sdkVersion", 0x27000D00)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp?appid=${App.WX_APP_ID}", 0x27000D00, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", 1)
    }

    @Test
    fun phoneLoginWithPickedAreaCodeStoresTheLoginAndCloses() {
        val login = open(LoginActivity::class.java)
        // tv_tab_pwd switches to the tab that shows the area code picker.
        login.tap(R.id.tv_tab_pwd)
        login.tap(R.id.ll_area_code)
        assertEquals("+ 86", row(0).text.toString())
        // Row 0 is drawn in color_user_main before any pick.
        assertEquals(login.getColor(R.color.color_user_main), row(0).currentTextColor)
        pick(0)
        // The label keeps only the digits: the row text "+ 86" becomes "86".
        assertEquals("86", login.text(R.id.tv_area_code))
        login.type(R.id.et_mobile, "13800000000")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.tv_submit)
        assertEquals(login.getString(R.string.dengluchenggong), toast())
        assertTrue(login.isFinishing)
        assertEquals("1", LoginUtils.getUserInfo()!!.id)
        // Both sides agree: the saved user info and the server's token entry name user 1.
        assertEquals("1", loggedInAs())
    }

    @Test
    fun loginRefusesEmptyFieldsWrongPasswordAndWrongAreaCode() {
        val login = open(LoginActivity::class.java)
        // Checks run in order: empty account, then empty password, then the server's answers.
        login.tap(R.id.tv_submit)
        assertEquals(login.getString(R.string.shuruyouxianghaoma), toast())
        login.type(R.id.et_mobile, "demo@example.com")
        login.tap(R.id.tv_submit)
        assertEquals(login.getString(R.string.lcore_shurumima), toast())
        login.type(R.id.et_password, "000000")
        login.tap(R.id.tv_submit)
        assertEquals("密码错误", toast())
        login.tap(R.id.tv_tab_pwd)
        login.tap(R.id.ll_area_code)
        // Row 2's area code with this number matches no account on the server.
        pick(2)
        login.type(R.id.et_mobile, "13800000000")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.tv_submit)
        assertEquals("账号不存在", toast())
        // A refused login keeps the screen open and stores nothing.
        assertFalse(login.isFinishing)
        assertFalse(LoginUtils.isLogin())
    }

    @Test
    fun emailRegistrationThenProfileLogsTheNewUserIn() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.tv_register)
        val reg = next(RegisterActivity::class.java)
        reg.tap(R.id.click_xieyi)
        // The agreement link opens WebActivity with UrlUtils.getUserAgreement as url; consuming
        // this intent here lets next() below see the step-2 screen.
        assertEquals(UrlUtils.getUserAgreement, shadowOf(app).nextStartedActivity.also { assertEquals(WebActivity::class.java.name, it.component!!.className) }.getStringExtra("url"))
        reg.type(R.id.et_email, "new@example.com")
        reg.tap(R.id.tv_send)
        // After sending, the button shows a countdown containing R.string.miao.
        assertTrue(reg.text(R.id.tv_send).contains(reg.getString(R.string.miao)))
        reg.type(R.id.et_code, server.lastCode("new@example.com"))
        reg.type(R.id.et_password, "abcdef")
        reg.type(R.id.et_password_confirm, "abcdef")
        reg.tap(R.id.iv_agree)
        reg.tap(R.id.tv_submit)
        val info = next(UserInfoActivity::class.java)
        // The e-mail section is hidden because registration already supplied it, hence null below.
        assertEquals(View.GONE, info.findViewById<View>(R.id.ll_youxiang).visibility)
        completeProfile(info, null)
        // Finishing the profile closes the whole chain, login screen included.
        assertTrue(info.isFinishing && reg.isFinishing && login.isFinishing)
        val u = user(loggedInAs()!!)
        assertEquals(u.get("id").asString, LoginUtils.getUserInfo()!!.id)
        // country_id 2 and identity 3 come from completeProfile's picks.
        assertEquals(listOf("new@example.com", "李四", "2", "3"), listOf("email", "realname", "country_id", "identity").map { u.get(it).asString })
    }

    @Test
    fun registrationAndProfileRefuseMissingOrWrongInput() {
        val reg = open(RegisterActivity::class.java)
        reg.type(R.id.et_email, "other@example.com")
        reg.type(R.id.et_code, "000000")
        reg.type(R.id.et_password, "abcdef")
        reg.type(R.id.et_password_confirm, "abcdeg")
        reg.tap(R.id.tv_submit)
        // The agreement is checked before the password mismatch; startsWith because the toast adds
        // text after R.string.qingtongyi.
        assertTrue(toast().startsWith(reg.getString(R.string.qingtongyi)))
        reg.tap(R.id.iv_agree)
        reg.tap(R.id.tv_submit)
        assertEquals(reg.getString(R.string.liangcimimabuyizhi), toast())
        reg.type(R.id.et_password_confirm, "abcdef")
        reg.tap(R.id.tv_submit)
        // Local checks pass now, and the server rejects the wrong code.
        assertEquals("验证码错误", toast())
        reg.type(R.id.et_email, "demo@example.com")
        reg.tap(R.id.tv_submit)
        // The code is still wrong, so the server reports the existing account before checking the
        // code.
        assertEquals("该账号已注册", toast())
        // None of the refusals started another screen.
        assertNull(shadowOf(app).nextStartedActivity)

        // Opened directly with an author_unique_code the server does not know, to reach its
        // rejection.
        val info = open(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("type", "2").putExtra("author_unique_code", "au-unknown"))
        info.tap(R.id.tv_submit)
        // Empty-field toasts reuse the field's hint, trimmed.
        assertEquals(info.findViewById<EditText>(R.id.et_name).hint.toString().trim(), toast())
        info.type(R.id.et_name, "李四")
        info.tap(R.id.tv_submit)
        assertEquals("请选择国家", toast())
        info.tap(R.id.click_country)
        pick(0)
        info.tap(R.id.iv_agree)
        info.tap(R.id.tv_submit)
        // With type 2 the e-mail is required.
        assertEquals(info.findViewById<EditText>(R.id.et_email).hint.toString().trim(), toast())
        info.type(R.id.et_email, "x@example.com")
        info.tap(R.id.tv_submit)
        // The server refuses the unknown authorisation, and no login is stored.
        assertEquals("授权信息已失效，请重新登录", toast())
        assertFalse(LoginUtils.isLogin())
    }

    @Test
    fun forgottenPasswordIsChangedByCodeAndOnlyTheNewOneLogsIn() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.tv_forget_pwd)
        val forget = next(ForgetPasswordActivity::class.java)
        assertEquals(forget.getString(R.string.wangjimima), forget.text(R.id.tv_title))
        forget.type(R.id.tv_mobile, "demo@example.com")
        // Sending the code makes the server record it for lastCode.
        forget.tap(R.id.edit_phone_tv_send)
        forget.type(R.id.edit_et_enter_new_password, "654321")
        // Both fields get the new password; the one with the old_password id is the confirmation
        // here.
        forget.type(R.id.edit_et_enter_old_password, "654321")
        forget.type(R.id.edit_et_enter_code_forger_password, server.lastCode("demo@example.com"))
        forget.tap(R.id.edit_forget_password_tv)
        assertEquals("密码修改成功，请重新登录", toast())
        assertTrue(forget.isFinishing)
        // Unlike the change from settings, a reset opens nothing; the user is back on the open
        // login screen.
        assertNull(shadowOf(app).nextStartedActivity)
        login.type(R.id.et_mobile, "demo@example.com")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.tv_submit)
        // The old password no longer works.
        assertEquals("密码错误", toast())
        login.type(R.id.et_password, "654321")
        login.tap(R.id.tv_submit)
        assertTrue(login.isFinishing)
        assertEquals("1", loggedInAs())
    }

    @Test
    fun passwordChangeFromSettingsLogsOutAndOpensLoginAndRefusesWrongInput() {
        TestHost.login()
        val setup = open(SetupActivity::class.java)
        setup.tap(R.id.ll_change_pwd)
        val change = next(ForgetPasswordActivity::class.java)
        assertEquals(change.getString(R.string.xiugaimima), change.text(R.id.tv_title))
        change.type(R.id.tv_mobile, "nobody@example.com")
        change.tap(R.id.edit_phone_tv_send)
        // An unknown account is refused already when the code is sent.
        assertEquals("账号不存在", toast())
        change.type(R.id.tv_mobile, "13800000000")
        change.tap(R.id.edit_phone_tv_send)
        change.type(R.id.edit_et_enter_new_password, "654321")
        change.type(R.id.edit_et_enter_old_password, "654321")
        change.type(R.id.edit_et_enter_code_forger_password, "000000")
        change.tap(R.id.edit_forget_password_tv)
        assertEquals("验证码错误", toast())
        assertTrue(change.findViewById<View>(R.id.edit_phone_tv_send).isClickable)
        change.type(R.id.edit_et_enter_code_forger_password, server.lastCode("13800000000"))
        change.tap(R.id.edit_forget_password_tv)
        // A successful change logs out, closes settings too and opens the login screen.
        assertFalse(LoginUtils.isLogin())
        assertTrue(change.isFinishing && setup.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The server keeps the new password; closeAll puts the seeded one back.
        assertEquals("654321", user("1").get("password").asString)
    }

    @Test
    fun weChatLoginGoesThroughStepTwoOnceThenLogsInDirectly() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.img_wechat_click)
        // No WeChat app in the test, so the button only toasts; the answer arrives by opening
        // WXEntryActivity with weChatAnswer.
        assertEquals("您还未安装微信客户端", toast())
        open(WXEntryActivity::class.java, weChatAnswer("wx-code-1")).also { assertTrue(it.isFinishing) }
        settle()
        val info = next(UserInfoActivity::class.java)
        // type 2 marks the WeChat sign-in.
        assertEquals("2", info.intent.getStringExtra("type"))
        completeProfile(info, "demo@example.com")
        assertEquals("1", loggedInAs())
        // The server derives the openid by prefixing oWX_ to the code, e.g. wx-code-1 gives
        // oWX_wx-code-1; the same code later finds this user.
        assertEquals("oWX_wx-code-1", user("1").get("wx_openid").asString)
        assertTrue(login.isFinishing)

        LoginUtils.logout()
        val again = open(LoginActivity::class.java)
        again.tap(R.id.img_wechat_click)
        // A cancelled authorisation only toasts and leaves the screen open.
        open(WXEntryActivity::class.java, weChatAnswer("", BaseResp.ErrCode.ERR_USER_CANCEL))
        assertEquals(again.getString(R.string.yonghuquxiaoshouquandenglu), toast())
        // The bound openid now logs in directly, without step 2.
        open(WXEntryActivity::class.java, weChatAnswer("wx-code-1"))
        settle()
        assertTrue(again.isFinishing)
        assertEquals("1", loggedInAs())
    }

    @Test
    fun facebookLoginBindsANewIdThenLogsInAndGoogleUnavailableFails() {
        // Sets the Facebook user id the sign-in returns; Google has none set, so it fails.
        System.setProperty("signin.Facebook.userId", "fb-42")
        val login = open(LoginActivity::class.java)
        login.tap(R.id.img_google_click)
        settle()
        assertEquals(login.getString(R.string.denglushibai), toast())
        login.tap(R.id.img_facebook_click)
        settle()
        val info = next(UserInfoActivity::class.java)
        // type 4 marks Facebook, and author_unique carries its id.
        assertEquals(listOf("fb-42", "4"), listOf("author_unique", "type").map { info.intent.getStringExtra(it) })
        completeProfile(info, "fb@example.com")
        // A new e-mail creates a new account, so its id is read from the server.
        val id = loggedInAs()!!
        assertEquals("fb-42", user(id).get("facebook_id").asString)

        LoginUtils.logout()
        val again = open(LoginActivity::class.java)
        // fb-42 is bound now, so sign-in skips step 2.
        again.tap(R.id.img_facebook_click)
        settle()
        assertEquals(again.getString(R.string.dengluchenggong), toast())
        assertTrue(again.isFinishing)
        assertEquals(id, loggedInAs())
        assertEquals(id, LoginUtils.getUserInfo()!!.id)
    }
}
