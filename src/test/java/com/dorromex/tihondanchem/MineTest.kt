/*
 * Drives the Mine tab and the account screens under it through Robolectric, then checks both what
 * each screen shows and what ended up in the server's state lists. Each test makes its own
 * logged-in user with newUser, seeds rows into TestHost.server.state, starts an activity and
 * clicks through it with the TestHost helpers, settling the looper after each step. It then
 * asserts on views, toasts, started intents and the stored JSON rows. Child screens are opened
 * with follow, and back hands their result to the parent. The helpers that read or write the state
 * lists do so under synchronized(st).
 */
package com.dorromex.tihondanchem

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorromex.fuoshi.ui.account.mobile.EditMobileActivity
import com.dorromex.fuoshi.ui.account.userInfo.ChangeLanguageActivity
import com.dorromex.fuoshi.ui.account.userInfo.EditNickNameActivity
import com.dorromex.fuoshi.ui.account.userInfo.PersonInfoActivity
import com.dorromex.fuoshi.ui.account.userInfo.ShouHouTuiKuanActivity
import com.dorromex.fuoshi.ui.account.userInfo.TiJiaoGoodDetailActivity
import com.dorromex.fuoshi.ui.main.user.main.mine.myCollect.MyCollectActivity
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.good.GoodDetailActivity
import com.dorromex.tihondanchem.ui.mine.MineFragment
import com.dorromex.tihondanchem.ui.mine.MyCoupons.MyCouponsActivity
import com.dorromex.tihondanchem.ui.mine.MyCoupons.MyCouponsItemFragment
import com.dorromex.tihondanchem.ui.mine.faPiao.FaPiaoGuanLiActivity
import com.dorromex.tihondanchem.ui.mine.setup.SetupActivity
import com.dorromex.tihondanchem.ui.other.web.WebActivity
import com.dorromex.tihondanchem.util.LoginUtils
import com.dorromex.tihondanchem.util.QTUtils
import com.dorromex.tihondanchem.util.utilcode.FileUtils
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.MyAddressBean
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress.EditAddressActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myFoot.MyFootActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.order.MyOrderActivity
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.setup.suggest.SuggestActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import me.rosuh.filepicker.FilePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Base64

/** The Mine tab and the screens under it, driven as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A getter, not a stored value, so every use reads whatever state object the server holds at
     * that moment.
     */
    private val st get() = TestHost.server.state

    // ------------------------------------------------------------------ helpers

    private fun row(list: MutableList<JsonObject>, vararg kv: Pair<String, String>): JsonObject =
        JsonObject().apply { kv.forEach { addProperty(it.first, it.second) } }.also { synchronized(st) { list.add(it) } }

    /**
     * Takes the largest numeric id in the list and adds one, so ids 3 and 7 give "8" and an empty
     * list gives "1". Every row must carry key as a numeric string, or the call throws.
     */
    private fun nextId(list: List<JsonObject>, key: String) = synchronized(st) { (list.maxOfOrNull { it[key].asString.toInt() } ?: 0) + 1 }.toString()

    /** A user of this test alone, logged in; other tests change the seeded user. */
    private fun newUser(): String {
        // Using the next free id keeps this user apart from the seeded ones, which other tests
        // modify.
        val id = nextId(st.users, "id")
        // The mobile is "1390000" plus the id padded to four digits, so id "12" gives
        // "13900000012". The other tests rebuild this same number when they check masking and
        // phone changes.
        row(st.users, "id" to id, "mobile" to "1390000" + id.padStart(4, '0'), "email" to "user$id@example.com", "nickname" to "用户$id",
            "realname" to "王五", "sex" to "1", "avatar" to "", "country_id" to "1", "province" to "广东省", "address" to "科韵路1号",
            "company" to "演示化工", "identity" to "2", "invoice_type" to "1", "invoice_title" to "演示化工", "duty_paragraph" to "91440101X")
        // The screens under test read the logged-in user, so the login must happen before any
        // activity starts.
        TestHost.login(id)
        return id
    }

    /**
     * Throws NoSuchElementException if no user has that id.
     */
    private fun user(id: String) = synchronized(st) { st.users.first { it["id"].asString == id } }
    /**
     * A missing key gives "" instead of null, so assertions can compare against plain strings.
     */
    private fun JsonObject.s(k: String) = synchronized(st) { this[k]?.asString ?: "" }
    /**
     * Returns a new filtered list, so iterating it later does not touch st's own lists.
     */
    private fun mine(list: List<JsonObject>, uid: String) = synchronized(st) { list.filter { it["uid"].asString == uid } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.root(): View = window.decorView
    /**
     * Only the most recent toast is read, so each assertion must come right after the action that
     * raised it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Reads the window of the most recent dialog; a dialog without a window makes the !! throw.
     */
    private fun dialogRoot() = latestDialog().window!!.decorView

    /**
     * Walks the view tree depth-first: the view itself, then each child's subtree in child order.
     * Hidden views are included.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Keeps only TextViews whose isShown is true, meaning the view and all of its ancestors are
     * visible.
     */
    private fun texts(v: View) = all(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The row at pos of a list, laid out so that every row exists. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Measures the list exactly at 1080 by 6000 pixels, so the RecyclerView lays out enough
        // rows for each test's small data sets. Without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        // A row that still falls outside the laid-out area has no holder, and the !! throws.
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Lays the list out again for each position; this is harmless, because the size never changes.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { row(rv, it) }

    /** Confirms the option picker on row index. */
    private fun pick(index: Int) {
        // The dialog must hold exactly one NumberPicker, or single throws.
        val views = all(dialogRoot())
        // Sets the picker's value directly, with no scrolling. The tests show that the saved codes
        // are the index plus one: pick(1) stores sex "2" and pick(3) stores identity "4".
        views.filterIsInstance<NumberPicker>().single().value = index
        // Finds the confirm button by its text, the queding string, rather than by id.
        views.filterIsInstance<TextView>().first { it.text == app.getString(R.string.queding) }.performClick()
        settle()
    }

    /** The finished child's result, handed to the activity that started it. */
    private fun back(parent: Activity, child: Activity) {
        // A child that has not finished has no result to return, so the test stops here instead of
        // delivering a stale one.
        assertTrue(child.isFinishing)
        // Robolectric finds the request code by matching child.intent against the intents the
        // parent started for a result. The child must therefore be the activity built from that
        // exact intent.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle()
    }

    private fun tap(v: View) {
        // performClick returns false when no click listener is attached, so an unwired view fails
        // here instead of silently doing nothing.
        assertTrue(v.performClick())
        settle()
    }

    /**
     * Pops the next queued start intent from the application. Each call consumes one intent, so a
     * loop that calls it once per click expects each click to start exactly one activity.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun waitUntil(what: () -> Boolean) {
        // The 20-second limit is wall-clock time, because the work being waited on, such as an
        // upload, does not run on the paused looper.
        val end = System.currentTimeMillis() + 20_000
        // Settles the looper in 50-unit steps between checks, so that callbacks posted to the main
        // thread can run.
        while (!what() && System.currentTimeMillis() < end) settle(50)
        // Evaluates the condition one last time, so a timeout fails the test instead of passing
        // silently.
        assertTrue(what())
    }

    /** Pulls the list up past the end, as a finger does, to load the next page. */
    private fun pullUp(v: View) {
        (v as ViewGroup).getChildAt(0).scrollBy(0, 1_000_000)
        // All four events share one timestamp, which is enough for the refresh layout to read them
        // as a single gesture.
        val t = SystemClock.uptimeMillis()
        // Moves the pointer from y 400 to y 150, an upward drag of 250 pixels. Because the content
        // was scrolled to its end first, the layout treats the drag as a pull past the end and
        // asks for the next page.
        for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 150f))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0))
        settle()
    }

    // ------------------------------------------------------------------ jobs

    @Test
    fun mineTabShowsProfileAndBadgesAndEachRowOpensItsScreen() {
        val uid = newUser()
        // Uses a seeded order of user "1" as a template; deepCopy keeps that seeded row unchanged.
        val seeded = synchronized(st) { st.orders.first { it["uid"].asString == "1" } }
        // The statuses 0, 200, 200 and 202 should give one unpaid order, two unshipped ones, none
        // awaiting receipt and one awaiting review.
        for (s in listOf("0", "200", "200", "202")) synchronized(st) {
            // The "deleted" property is removed so the copy counts toward the badges.
            st.orders.add(seeded.deepCopy().apply { addProperty("order_id", nextId(st.orders, "order_id")); addProperty("uid", uid); addProperty("o_status", s); remove("deleted") })
        }
        // A single refund row for this user gives the after-sales badge a count of one.
        row(st.refunds, "rid" to nextId(st.refunds, "rid"), "uid" to uid, "order_id" to "0", "refund_status" to "0")
        val main = start(MainActivity::class.java).get()
        click(main.root(), R.id.tab3)
        val v = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        assertEquals("用户$uid", v.text(R.id.tv_user_name))
        // The displayed mobile keeps "139" and the last four digits, so uid "12" shows
        // "139****0012".
        assertEquals("139****" + uid.padStart(4, '0'), v.text(R.id.tv_mobile))
        val badges = listOf(R.id.tv_daifukuan_num, R.id.tv_daifahuo_num, R.id.tv_daishouhuo_num, R.id.tv_daipingjia_num, R.id.tv_shouhou_num)
        // A badge that is not shown maps to null. This is how a count of zero is checked: the
        // badge is hidden rather than showing "0".
        assertEquals(listOf("1", "2", null, "1", "1"), badges.map { id -> v.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString() })

        val rowsOpen = listOf(R.id.mine_click_person_info to PersonInfoActivity::class.java, R.id.mine_click_shouhou_fukuan to ShouHouTuiKuanActivity::class.java,
            R.id.mine_click_wodeyouhuiquan to MyCouponsActivity::class.java, R.id.mine_click_wodezuji to MyFootActivity::class.java,
            R.id.mine_click_wodeshoucang to MyCollectActivity::class.java, R.id.mine_click_fapiaoguanli to FaPiaoGuanLiActivity::class.java,
            R.id.mine_click_dizhiguanli to MyAddressActivity::class.java, R.id.mine_click_yuyanqiehuan to ChangeLanguageActivity::class.java,
            R.id.mine_click_shezhi to SetupActivity::class.java)
        // Each row's click must start exactly its own screen. started() takes one intent per
        // click, so an extra start would shift every later check.
        for ((id, cls) in rowsOpen) {
            click(v, id)
            assertEquals(cls.name, started().component!!.className)
        }
        // The address row is opened again only to read its jumpType extra. Opening the list
        // without "mine", as the address test does later, makes a row tap return that address as a
        // result.
        click(v, R.id.mine_click_dizhiguanli)
        assertEquals("mine", started().getStringExtra("jumpType"))
        // Order shortcuts open the order list with a selectTab code. "1" means all orders, and the
        // others match the o_status values seeded above.
        val tabs = listOf(R.id.mine_click_all_order to "1", R.id.mine_click_daifukuan to "0", R.id.mine_click_daifahuo to "200",
            R.id.mine_click_daishouhuo to "201", R.id.mine_click_daipingjia to "202", R.id.mine_click_yiwancheng to "205")
        for ((id, tab) in tabs) {
            click(v, id)
            assertEquals(tab, started().getStringExtra("selectTab"))
        }
        click(v, R.id.mine_click_daipingjia)
        // The review shortcut is actually followed here, to check that the code selects the right
        // ViewPager page and not only that the extra is passed.
        val orders = follow(MyOrderActivity::class.java)
        val page = orders.findViewById<ViewPager>(R.id.viewPager).currentItem
        assertEquals(app.getString(R.string.daipingjia), orders.findViewById<TabLayout>(R.id.my_order_tabLayout).getTabAt(page)!!.text)
    }

    @Test
    fun profileEditsAreSavedAndShown() {
        val uid = newUser()
        val c = start(PersonInfoActivity::class.java)
        val p = c.get()
        // The seeded sex "1" shows as the nan string, and country_id "1" shows as "中国".
        assertEquals(listOf("用户$uid", p.getString(R.string.nan), "王五", "中国", "演示化工"), listOf(R.id.person_info_nickname_tv, R.id.person_info_sex_tv,
            R.id.person_info_name_tv, R.id.person_info_country_tv, R.id.person_info_unit_name_tv).map { p.root().text(it) })

        click(p.root(), R.id.person_info_click_nickname)
        val edit = follow(EditNickNameActivity::class.java)
        edit.root().type(R.id.et_text, "化学家")
        click(edit.root(), R.id.edit_confirm_tv)
        // The nickname is both shown and saved only after the editor's result comes back to this
        // screen.
        back(p, edit)
        assertEquals("化学家", p.root().text(R.id.person_info_nickname_tv))
        assertEquals("化学家", user(uid).s("nickname"))

        click(p.root(), R.id.person_info_click_sex)
        pick(1)
        assertEquals("2", user(uid).s("sex"))
        click(p.root(), R.id.person_info_click_customer_type)
        pick(3)
        assertEquals("4", user(uid).s("identity"))
        click(p.root(), R.id.person_info_click_country)
        // Row 1 of the country dialog stores country_id "2" and shows "美国".
        tap(row(dialogRoot().findViewById(R.id.recyclerView), 1))
        assertEquals("2", user(uid).s("country_id"))
        // QTUtils.identity is the same label function the screen uses, so the check holds in any
        // locale.
        assertEquals(listOf(p.getString(R.string.nv), QTUtils.identity(p, "4"), "美国"), listOf(R.id.person_info_sex_tv, R.id.person_info_customer_type_tv,
            R.id.person_info_country_tv).map { p.root().text(it) })
    }

    /** Region, address and unit name each come back into their own row (they shared the unit-name request code). */
    @Test
    fun profileTextEditsComeBackToTheirOwnRows() {
        val uid = newUser()
        val p = start(PersonInfoActivity::class.java).get()
        val edits = listOf(Triple(R.id.person_info_click_province_and_city, R.id.person_info_province_and_city_tv, "province"),
            Triple(R.id.person_info_click_address_detail, R.id.person_info_address_detail_tv, "address"),
            Triple(R.id.person_info_click_name, R.id.person_info_name_tv, "realname"))
        // All three fields use the same editor activity. Checking the unit-name row after each
        // edit proves that every result lands only in its own row.
        for ((open, shown, key) in edits) {
            click(p.root(), open)
            val edit = follow(EditNickNameActivity::class.java)
            edit.root().type(R.id.et_text, "新$key")
            click(edit.root(), R.id.edit_confirm_tv)
            back(p, edit)
            assertEquals("新$key", p.root().text(shown))
            assertEquals("新$key", user(uid).s(key))
            assertEquals("演示化工", p.root().text(R.id.person_info_unit_name_tv))
        }
        click(p.root(), R.id.person_info_click_unit_name)
        val edit = follow(EditNickNameActivity::class.java)
        // Clears the prefilled unit name before the limit check.
        click(edit.root(), R.id.clear_imagev)
        val field = edit.findViewById<EditText>(R.id.et_text) // a character typed past the limit is taken off again
        // The limit is read from the counter text after the slash, so a counter of "0/30" gives
        // 30.
        val limit = edit.root().text(R.id.tv_num_count).substringAfter("/").toInt()
        field.setText("字".repeat(limit))
        field.setSelection(limit)
        // Appends one character past the limit. The field's own handling must remove it again and
        // leave the cursor at the limit.
        field.text.append("多")
        assertEquals("字".repeat(limit), field.text.toString())
        assertEquals(limit, field.selectionEnd)
        // An empty unit name must be refused with a toast. The editor stays open and the stored
        // company does not change.
        field.setText("")
        click(edit.root(), R.id.edit_confirm_tv)
        assertEquals(app.getString(R.string.shurudanweimingcheng), toast())
        assertFalse(edit.isFinishing)
        assertEquals("演示化工", user(uid).s("company"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved avatar is drawn from its file, which legacy graphics cannot decode
    fun avatarIsPickedUploadedAndSaved() {
        // NATIVE graphics runs in a sandbox of its own, with its own stand-in: the hosts go back to the other one's after.
        val hosts = listOf("chemshop.en", "chemshop.cn", "oss.endpoint").associateWith { System.getProperty(it) }
        try {
            // With these permissions already granted, the picker opens straight away instead of
            // asking first.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            val uid = newUser()
            val p = start(PersonInfoActivity::class.java).get()
            click(p.root(), R.id.person_info_click_photo)
            settle(100)
            // Only the package prefix of the picker activity is checked, since the library chooses
            // which of its activities to start.
            val gallery = shadowOf(p).nextStartedActivityForResult
            assertTrue(gallery.intent.component!!.className.startsWith("com.luck.picture.lib."))
            val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
            val photo = File(app.cacheDir, "face.png").apply { writeBytes(png) }
            // Every path field points at the same file, so whichever path the app reads, it finds
            // the image.
            val media = LocalMedia().apply { path = photo.path; androidQToPath = photo.path; compressPath = photo.path; isCompressed = true }
            // PictureSelector.putIntentResult packs the media list the way the library's own
            // picker returns it, delivered with RESULT_OK.
            shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
            // The upload and save happen off the main thread, so the test polls the stored avatar
            // instead of settling once.
            waitUntil { user(uid).s("avatar").isNotEmpty() }
            settle()
            val url = user(uid).s("avatar")
            assertTrue(url, url.contains("/tihondan/image/headImage/") && url.endsWith(".png"))
            // The URL is fetched and compared byte for byte with the image that was picked.
            assertTrue(png.contentEquals(URL(url).readBytes()))
            assertNotNull(p.findViewById<ImageView>(R.id.person_info_photo_image).drawable)
        } finally {
            // A null saved value means the property was unset before, so it is cleared rather than
            // set to a value.
            hosts.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        }
    }

    @Test
    fun boundEmailIsChangedWithCodesToTheOldAndTheNew() {
        val uid = newUser()
        val old = "user$uid@example.com"
        val new = "renamed$uid@example.com"
        val p = start(PersonInfoActivity::class.java).get()
        click(p.root(), R.id.person_info_click_email)
        val edit = follow(EditMobileActivity::class.java)
        // The first code goes to the bound address and the second to the new one. Each is read
        // back from the server by address.
        click(edit.root(), R.id.send_code_01)
        edit.root().type(R.id.textview_02, new)
        click(edit.root(), R.id.send_code_02)
        edit.root().type(R.id.textview_01, TestHost.server.lastCode(old))
        edit.root().type(R.id.textview_03, TestHost.server.lastCode(new))
        click(edit.root(), R.id.edit_confirm_tv)
        // Checked before back, because the address is saved when the editor confirms, not when the
        // parent gets the result.
        assertEquals(new, user(uid).s("email"))
        back(p, edit)
        assertEquals(new, p.root().text(R.id.person_info_email_tv))
    }

    @Test
    fun phoneChangeNeedsBothCodesAndShowsTheCurrentPhone() {
        val uid = newUser()
        val phone = "1390000" + uid.padStart(4, '0')
        val newPhone = "1371234" + uid.padStart(4, '0')
        val p = start(PersonInfoActivity::class.java).get()
        click(p.root(), R.id.person_info_click_phone)
        val edit = follow(EditMobileActivity::class.java)
        click(edit.root(), R.id.click_choose_mobile)
        // The current-account row shows the mobile masked by the same QTUtils.hideMiddleMobile the
        // screen uses.
        assertEquals(QTUtils.hideMiddleMobile(phone), edit.root().text(R.id.tv_choose_name))
        click(edit.root(), R.id.ll_area_code)
        // Row 0 of the area-code dialog is the one that stores area_code "86".
        tap(row(dialogRoot().findViewById(R.id.recyclerView), 0))
        click(edit.root(), R.id.send_code_01)
        edit.root().type(R.id.textview_02, newPhone)
        click(edit.root(), R.id.send_code_02)
        // For a phone change, the first code is the one sent to the user's email.
        edit.root().type(R.id.textview_01, TestHost.server.lastCode("user$uid@example.com"))
        // Uses "000000" unless that happens to be the real code, in which case it uses "111111",
        // so the entered code is always wrong.
        edit.root().type(R.id.textview_03, "000000".takeIf { it != TestHost.server.lastCode(newPhone) } ?: "111111")
        click(edit.root(), R.id.edit_confirm_tv)
        assertEquals("验证码错误", toast())
        // A rejected code must leave the stored mobile unchanged.
        assertEquals(phone, user(uid).s("mobile"))
        edit.root().type(R.id.textview_03, TestHost.server.lastCode(newPhone))
        click(edit.root(), R.id.edit_confirm_tv)
        assertEquals(newPhone, user(uid).s("mobile"))
        assertEquals("86", user(uid).s("area_code"))
        back(p, edit)
        assertEquals(newPhone, p.root().text(R.id.person_info_phone_tv))
    }

    @Test
    fun addressesAreListedAddedWithTheRegionPickerDeletedAndPicked() {
        val uid = newUser()
        // The first address is the default and the second is not. The reference a is kept to read
        // its is_default after a new default is added.
        val a = row(st.addresses, "id" to nextId(st.addresses, "id"), "uid" to uid, "name" to "赵一", "mobile" to "13811112222", "area" to "上海市  上海市  浦东新区",
            "address" to "张江路1号", "is_default" to "1", "province" to "上海市", "city" to "上海市", "district" to "浦东新区")
        val b = row(st.addresses, "id" to nextId(st.addresses, "id"), "uid" to uid, "name" to "钱二", "mobile" to "13833334444", "area" to "广东省  深圳市  南山区",
            "address" to "科技园2号", "is_default" to "0", "province" to "广东省", "city" to "深圳市", "district" to "南山区")
        // With jumpType "mine", the list is managed here rather than used to pick an address.
        val c = start(MyAddressActivity::class.java, Intent(app, MyAddressActivity::class.java).putExtra("jumpType", "mine"))
        val list = c.get().findViewById<RecyclerView>(R.id.recycler_view)
        val first = row(list, 0)
        // The mobile is masked and the address line joins area and street.
        assertEquals(listOf("赵一", "138****2222", "上海市  上海市  浦东新区张江路1号"), listOf(R.id.tv_name, R.id.tv_mobile, R.id.tv_address).map { first.text(it) })
        // Only the default row shows its default mark.
        assertEquals(listOf(true, false), rows(list).map { it.findViewById<View>(R.id.tv_is_default).isShown })

        click(c.get().root(), R.id.ll_add)
        val edit = follow(EditAddressActivity::class.java)
        edit.root().type(R.id.et_name, "孙三")
        edit.root().type(R.id.et_mobile, "13855556666")
        edit.root().type(R.id.et_address, "机场路3号")
        click(edit.root(), R.id.ll_settle_province_str)
        val dialog = latestDialog()
        // Three taps on row 0 choose a province, then a city, then a district, and the picker
        // closes after the third.
        repeat(3) { tap(row(dialog.findViewById(R.id.rv_addressList), 0)) }
        assertFalse(dialog.isShowing)
        assertEquals("广东省  广州市  白云区", edit.root().text(R.id.edit_address_tv_dis))
        click(edit.root(), R.id.ll_submit)
        assertTrue(edit.isFinishing)
        val added = mine(st.addresses, uid).single { it.s("name") == "孙三" }
        // The new address is saved as the default, and the old default, read through a, is turned
        // off.
        assertEquals(listOf("广东省  广州市  白云区", "机场路3号", "1", "0"), listOf(added.s("area"), added.s("address"), added.s("is_default"), a.s("is_default")))
        // Pausing and resuming makes the list load again, now with three rows.
        c.pause().resume()
        settle()
        assertEquals(3, list.adapter!!.itemCount)

        val rowB = rows(list).single { it.text(R.id.tv_name) == "钱二" }
        click(rowB, R.id.ll_delete)
        click(dialogRoot(), R.id.tv_confirm)
        // An identity check: that exact stored row has been removed.
        assertTrue(mine(st.addresses, uid).none { it === b })
        assertEquals(2, list.adapter!!.itemCount)

        // Started without jumpType, the list acts as a picker. Tapping row 0, the address added
        // above, finishes with RESULT_OK and the chosen bean.
        val pickFor = start(MyAddressActivity::class.java).get()
        tap(row(pickFor.findViewById(R.id.recycler_view), 0))
        assertTrue(pickFor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pickFor).resultCode)
        val picked = shadowOf(pickFor).resultIntent.getSerializableExtra("addressListBean") as MyAddressBean
        assertEquals(added.s("id"), picked.id)
    }

    @Test
    fun addressEditorRefusesEmptyFieldsInOrder() {
        val uid = newUser()
        val edit = start(EditAddressActivity::class.java).get()
        val hints = listOf(R.id.et_name to "孙三", R.id.et_mobile to "13855556666", R.id.edit_address_tv_dis to "广东省  广州市  白云区")
        // Each submit must name the first empty field by that field's hint: the name, then the
        // mobile, then the region. After each check the field is filled and the next one is
        // tested.
        for ((id, value) in hints) {
            click(edit.root(), R.id.ll_submit)
            assertEquals(edit.findViewById<EditText>(id).hint.toString(), toast())
            edit.root().type(id, value)
        }
        click(edit.root(), R.id.ll_submit)
        // The street is checked last, with its own message, and nothing is saved.
        assertEquals(app.getString(R.string.qingshuruxiangxidizhi), toast())
        assertTrue(mine(st.addresses, uid).isEmpty())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun invoiceTypeTitleAndTaxNumberAreSavedAsTheScreenReadsThem() {
        val uid = newUser()
        val f = start(FaPiaoGuanLiActivity::class.java).get()
        // The seeded invoice_type "1" shows as the ordinary-invoice label.
        assertEquals(listOf(app.getString(R.string.putongfapiao), "演示化工", "91440101X"),
            listOf(R.id.tv_kaipiaoleixing, R.id.tv_kaipiaodanwei, R.id.tv_kaipiaoshuihao).map { f.root().text(it) })
        click(f.root(), R.id.fapiaoguanli_click_kaipiaoleixing)
        // Picker index 1 stores invoice_type "2".
        pick(1)
        assertEquals("2", user(uid).s("invoice_type"))
        assertEquals(app.getString(R.string.shangyefapiao), f.root().text(R.id.tv_kaipiaoleixing))
        // The title and the tax number both go through the shared text editor, and each result
        // must land in its own field.
        for ((open, value) in listOf(R.id.fapiaoguanli_click_kaipiaodanwei to "新抬头公司", R.id.fapiaoguanli_click_shuihao to "91110000NEW")) {
            click(f.root(), open)
            val edit = follow(EditNickNameActivity::class.java)
            edit.root().type(R.id.et_text, value)
            click(edit.root(), R.id.edit_confirm_tv)
            back(f, edit)
        }
        assertEquals(listOf("2", "新抬头公司", "91110000NEW"), listOf("invoice_type", "invoice_title", "duty_paragraph").map { user(uid).s(it) })
        assertEquals(listOf(app.getString(R.string.shangyefapiao), "新抬头公司", "91110000NEW"),
            listOf(R.id.tv_kaipiaoleixing, R.id.tv_kaipiaodanwei, R.id.tv_kaipiaoshuihao).map { f.root().text(it) })
        click(f.root(), R.id.fapiaoguanli_click_lianxikefu)
        // Only the class name of the third-party chat activity is checked; it is never launched.
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity", started().component!!.className)
    }

    private fun claim(uid: String, coupon: String, status: String = "0") =
        row(st.couponClaims, "id" to nextId(st.couponClaims, "id"), "uid" to uid, "coupon_id" to coupon, "status" to status, "create_time" to "2024-06-01 10:00:00")

    private fun couponNames(a: MyCouponsActivity, tab: Int): List<String> {
        // Picks the page whose "tab" argument matches. single throws if that page has not been
        // created yet.
        val page = a.supportFragmentManager.fragments.filterIsInstance<MyCouponsItemFragment>().single { it.requireArguments().getInt("tab") == tab }
        return rows(page.requireView().findViewById(R.id.my_coupons_item_recycler_view)).map { it.text(R.id.tv_coupons_name) }
    }

    @Test
    fun couponTabsListByStateAndUseNowReturnsHome() {
        val uid = newUser()
        claim(uid, "1"); claim(uid, "2", status = "1"); claim(uid, "4")
        val main = start(MainActivity::class.java).get()
        click(main.root(), R.id.tab3)
        click(main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView(), R.id.mine_click_wodeyouhuiquan)
        val coupons = follow(MyCouponsActivity::class.java)
        assertEquals(3, couponNames(coupons, 0).size)
        // Coupon 4 is claimed with status "0", yet it appears in tab 3, so that tab's rows are not
        // chosen by claim status alone.
        assertEquals(listOf(listOf("全场满100减10"), listOf("化学试剂9折券"), listOf("新人券（已过期）")), (1..3).map { couponNames(coupons, it) })
        val unused = coupons.supportFragmentManager.fragments.filterIsInstance<MyCouponsItemFragment>().single { it.requireArguments().getInt("tab") == 1 }
        // Using a coupon closes the list and brings the main screen back to its first page.
        click(row(unused.requireView().findViewById(R.id.my_coupons_item_recycler_view), 0), R.id.click_lijishiyong)
        assertTrue(coupons.isFinishing)
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPage).currentItem)
    }

    /** Pages append on load-more; coming back to the page starts again from page 1 instead of appending the same page twice. */
    @Test
    fun couponPagesAppendOnceAndResumeStartsOver() {
        val uid = newUser()
        // Twelve claims make two pages: ten rows on the first and two on the second.
        repeat(12) { claim(uid, "1") }
        val c = start(MyCouponsActivity::class.java)
        val page = c.get().supportFragmentManager.fragments.filterIsInstance<MyCouponsItemFragment>().single { it.requireArguments().getInt("tab") == 0 }
        assertEquals(10, couponNames(c.get(), 0).size)
        // The first pull fails while offline. The second pull must ask for the same page again, so
        // the count reaches 12 with no rows missing.
        TestHost.offline { pullUp(page.requireView().findViewById(R.id.my_coupons_refresh_layout)) } // a failed page is asked for again
        pullUp(page.requireView().findViewById(R.id.my_coupons_refresh_layout))
        assertEquals(12, couponNames(c.get(), 0).size)
        // Switching to another tab and back must not load the page again by itself.
        c.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        c.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        settle()
        // Resuming reloads from page 1. The check that follows needs exactly 10 distinct ids,
        // showing that the list was replaced rather than appended to.
        c.pause().resume()
        settle()
        val ids = (page.requireView().findViewById<RecyclerView>(R.id.my_coupons_item_recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
            .data.map { (it as com.dorromex.tihondanchem.ui.mine.MyCoupons.MyCouponsItemBean.ResultBean).id }
        assertEquals(ids.distinct(), ids)
        assertEquals(10, ids.size)
    }

    @Test
    fun favouritesGroupedByDayOpenDeleteOneAndClearAll() {
        val uid = newUser()
        // Three favourites over two days give two groups, the newer day first.
        for ((fid, time) in listOf("3" to "2024-06-02 10:00:00", "8" to "2024-06-01 09:00:00", "1" to "2024-06-01 08:00:00"))
            row(st.favs, "id" to nextId(st.favs, "id"), "uid" to uid, "fid" to fid, "create_time" to time)
        val a = start(MyCollectActivity::class.java).get()
        val groups = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("2024-06-02", "2024-06-01"), rows(groups).map { it.text(R.id.tv_time) })
        // The second group's first item is fid "8", the later of the two items on that day.
        val day2 = row(row(groups, 1).findViewById(R.id.rv_item), 0)
        assertEquals("毛细管气相色谱柱", day2.text(R.id.tv_name))
        tap(row(row(groups, 0).findViewById(R.id.rv_item), 0))
        // Tapping an item opens it with item_id equal to the item's fid.
        assertEquals("3", started().getStringExtra("item_id"))
        click(day2, R.id.image_delete)
        click(dialogRoot(), R.id.tv_confirm)
        assertEquals(listOf("3", "1"), mine(st.favs, uid).map { it.s("fid") })
        // The group stays, because its day still holds fid "1".
        assertEquals(2, groups.adapter!!.itemCount)
        // The header button clears every favourite after confirmation, and the empty layout is
        // then shown.
        click(a.root(), R.id.tv_right)
        click(dialogRoot(), R.id.tv_confirm)
        assertTrue(mine(st.favs, uid).isEmpty())
        assertTrue(a.findViewById<View>(R.id.layout_empty).isShown)
    }

    @Test
    fun footprintsGroupedByDayOpenDeleteOneAndClear() {
        val uid = newUser()
        for ((fid, time) in listOf("2" to "2024-06-03 10:00:00", "4" to "2024-06-03 09:00:00", "5" to "2024-05-30 08:00:00"))
            row(st.browse, "id" to nextId(st.browse, "id"), "uid" to uid, "fid" to fid, "create_time" to time)
        val a = start(MyFootActivity::class.java).get()
        val groups = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("2024-06-03", "2024-05-30"), rows(groups).map { it.text(R.id.tv_time) })
        // Both items of the newest day are listed, the later one first.
        val items = rows(row(groups, 0).findViewById(R.id.recycler_view))
        assertEquals(listOf("甲醇", "苯胺"), items.map { it.text(R.id.tv_name) })
        tap(items[1])
        assertEquals(GoodDetailActivity::class.java.name, started().component!!.className)
        // Deletes the first item, fid "2". The result is compared sorted, since the order of the
        // stored rows is not checked.
        click(items[0], R.id.image_delete)
        click(dialogRoot(), R.id.tv_confirm)
        assertEquals(listOf("4", "5"), mine(st.browse, uid).map { it.s("fid") }.sorted())
        click(a.root(), R.id.tv_right)
        click(dialogRoot(), R.id.tv_confirm)
        assertTrue(mine(st.browse, uid).isEmpty())
        assertTrue(a.findViewById<View>(R.id.layout_empty).isShown)
    }

    @Test
    fun settingsShowVersionOpenPagesClearCacheSendFeedbackAndLogOut() {
        val uid = newUser()
        // A 4096-byte file ensures the cache has a size and that clearing it changes the figure
        // shown.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(4096)) }
        val s = start(SetupActivity::class.java).get()
        assertEquals("V" + QTUtils.getVerName(s), s.root().text(R.id.tv_version))
        val before = s.root().text(R.id.tvCacheSize)
        // Each row loads the server's doc page with its own id.
        for ((id, doc) in listOf(R.id.ll_about to "2", R.id.ll_user to "5", R.id.ll_yinsi to "6")) {
            click(s.root(), id)
            val web = follow(WebActivity::class.java)
            assertEquals(TestHost.server.baseUrl() + "/Front/PublicApi/doc?id=$doc", shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        }
        click(s.root(), R.id.ll_clear_cash)
        click(dialogRoot(), R.id.tv_confirm)
        assertFalse(junk.exists())
        // After clearing, the shown size matches a fresh measurement of the cache folder, which
        // need not be zero.
        assertEquals(FileUtils.getDirSize(app.cacheDir).toString(), s.root().text(R.id.tvCacheSize))
        assertTrue(before != s.root().text(R.id.tvCacheSize))

        click(s.root(), R.id.ll_suggest)
        val suggest = follow(SuggestActivity::class.java)
        suggest.root().type(R.id.et_text, "包装可以更好")
        click(suggest.root(), R.id.tijiao_btn)
        assertTrue(suggest.isFinishing)
        // Reads the last advice row of this user, so earlier rows do not matter.
        assertEquals("包装可以更好", synchronized(st) { st.advice.last { it["uid"].asString == uid }["content"].asString })

        click(s.root(), R.id.ll_change_pwd)
        // Change password opens the login flow with type "2".
        assertEquals("2", started().getStringExtra("type"))
        // Logging out needs confirmation. It clears the login state, restarts the main screen and
        // closes settings.
        click(s.root(), R.id.tv_submit)
        click(dialogRoot(), R.id.tv_submit)
        assertFalse(LoginUtils.isLogin())
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(s.isFinishing)
    }

    @Test
    fun feedbackRefusesBlankAndStopsAt200Characters() {
        val uid = newUser()
        val a = start(SuggestActivity::class.java).get()
        // Text made only of spaces counts as empty and is refused.
        a.root().type(R.id.et_text, "   ")
        click(a.root(), R.id.tijiao_btn)
        assertEquals(app.getString(R.string.shuruneirongbunengweikong), toast())
        val et = a.findViewById<EditText>(R.id.et_text)
        et.setText("字".repeat(200))
        et.setSelection(200)
        // Inserting a character at position 200 must be undone, so the length stays at 200 and the
        // counter reads "200/200".
        et.text.insert(200, "多")
        assertEquals(200, et.text.length)
        assertEquals("200/200", a.root().text(R.id.tv_limit))
        assertTrue(synchronized(st) { st.advice.none { it["uid"].asString == uid } })
    }

    @Test
    fun inquiryWithAnUploadedFileIsSubmitted() {
        newUser()
        // The file name includes nanoTime, so each run creates a new file and the picker's single
        // name match does not find several.
        val spec = File(Environment.getExternalStorageDirectory(), "spec-${System.nanoTime()}.pdf").apply { writeText("%PDF-1.4 spec") }
        val t = start(TiJiaoGoodDetailActivity::class.java).get()
        for ((id, v) in listOf(R.id.et_chanpin_name to "乙腈", R.id.et_cas_number to "75-05-8", R.id.et_company_name to "演示化工",
                R.id.et_email_address to "buyer@example.com", R.id.et_mobile to "2025550100", R.id.et_number to "5", R.id.et_other to "HPLC级")) t.root().type(id, v)
        click(t.root(), R.id.click_country)
        // Row 1 of the country dialog stores "美国", and row 1 of the area-code dialog stores code
        // "1".
        tap(row(dialogRoot().findViewById(R.id.recyclerView), 1))
        click(t.root(), R.id.ll_area_code_02)
        tap(row(dialogRoot().findViewById(R.id.recyclerView), 1))
        click(t.root(), R.id.click_jiliangdanwei)
        // Picker index 1 is the unit sent as "KG".
        pick(1)
        pickFile(t, spec)
        // The upload runs off the main thread, so the test waits until the screen's file field
        // holds a value.
        waitUntil { t.file.isNotEmpty() }
        assertEquals(spec.name, t.root().text(R.id.tv_file_name))
        click(t.root(), R.id.tv_submit_btn)
        assertTrue(t.isFinishing)
        val sent = synchronized(st) { st.consultations.last() }
        assertEquals(listOf("乙腈", "75-05-8", "美国", "buyer@example.com", "1", "2025550100", "5", "KG", "HPLC级", spec.name),
            listOf("product_name", "cas", "country", "email", "code", "mobile", "quantity", "unit", "memo", "file_name").map { sent.s(it) })
        // Fetching the stored file URL returns the text that was picked.
        assertEquals("%PDF-1.4 spec", URL(sent.s("file")).readText())
    }

    /** Picks [spec] in the inquiry's file picker; [beforeBack] runs before the picker returns it. */
    private fun pickFile(t: TiJiaoGoodDetailActivity, spec: File, beforeBack: () -> Unit = {}) {
        // Opens the inquiry's upload button and follows it into the file picker.
        click(t.root(), R.id.ll_upload_01)
        val picker = follow(FilePickerActivity::class.java)
        val files = all(picker.root()).filterIsInstance<ListView>().single()
        // Finds the row whose file has spec's name. single throws if no row matches or if several
        // do.
        val at = (0 until files.adapter.count).single { (files.adapter.getItem(it) as File).name == spec.name }
        files.performItemClick(null, at, at.toLong())
        // The hook runs after the file is chosen but before the result reaches the inquiry, and
        // the upload starts from that result.
        beforeBack()
        back(t, picker)
    }

    @Test
    fun aFailedInquiryUploadTakesItsLoadingDown() {
        newUser()
        val spec = File(Environment.getExternalStorageDirectory(), "gone-${System.nanoTime()}.pdf").apply { writeText("%PDF-1.4 spec") }
        val t = start(TiJiaoGoodDetailActivity::class.java).get()
        // Deleting the file before the result is delivered makes the upload fail when it reads the
        // file.
        pickFile(t, spec) { spec.delete() } // the file is gone before the upload reads it
        // While uploading, the loading dialog shows only the uploading text.
        assertEquals(t.getString(R.string.zhengzaishangchuan), texts(dialogRoot()).single())
        val loading = latestDialog()
        // The loading dialog must close on failure too, and the failure toast follows.
        waitUntil { !loading.isShowing }
        settle()
        assertEquals(t.getString(R.string.wenjianshangchuanshibai), toast())
        // Both the file URL and the file name are cleared, and the upload button is visible again.
        assertEquals("", t.file)
        assertEquals("", t.file_name) // the pick is dropped, as if deleted
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.ll_upload_01).visibility)
    }

    @Test
    fun inquiryRefusesMissingCountryThenEmail() {
        newUser()
        val t = start(TiJiaoGoodDetailActivity::class.java).get()
        // Counts the stored inquiries first, so the check does not depend on rows added by other
        // tests.
        val before = synchronized(st) { st.consultations.size }
        click(t.root(), R.id.tv_submit_btn)
        // With nothing filled in, the country is reported first, by its hint.
        assertEquals(t.findViewById<TextView>(R.id.tv_country_name).hint.toString(), toast())
        click(t.root(), R.id.click_country)
        // Once a country is chosen, the next refusal names the email field, and no inquiry is
        // stored.
        tap(row(dialogRoot().findViewById(R.id.recyclerView), 0))
        click(t.root(), R.id.tv_submit_btn)
        assertEquals(t.findViewById<EditText>(R.id.et_email_address).hint.toString(), toast())
        assertEquals(before, synchronized(st) { st.consultations.size })
        assertFalse(t.isFinishing)
    }
}
