/*
 * Walks the app's first start under Robolectric. The launch intent opens SplashActivity with a
 * privacy dialog, and accepting it with the permissions already granted leads to MainActivity. The
 * tests then check that the tabs switch the pager and that two of them need a login. They also
 * check the contact buttons and both ways the start stops: rejecting privacy kills the process,
 * and a refused permission keeps the splash open with a toast.
 */
package com.dorromex.tihondanchem

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import androidx.viewpager.widget.ViewPager
import com.dorromex.tihondanchem.TestHost.app
import com.dorromex.tihondanchem.TestHost.click
import com.dorromex.tihondanchem.TestHost.follow
import com.dorromex.tihondanchem.TestHost.latestDialog
import com.dorromex.tihondanchem.TestHost.settle
import com.dorromex.tihondanchem.TestHost.start
import com.dorromex.tihondanchem.ui.MainActivity
import com.dorromex.tihondanchem.ui.account.login.LoginActivity
import com.dorromex.tihondanchem.ui.splash.SplashActivity
import com.dorromex.tihondanchem.util.LoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * main() grants all four before the splash starts; the refusal test grants the first three and
     * denies CALL_PHONE.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)

    private fun splashToPrivacy(): SplashActivity {
        val splash = start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        // The dialog must already be showing once the splash has started and settled.
        assertTrue(latestDialog().isShowing)
        return splash
    }

    private fun main(): MainActivity {
        shadowOf(app).grantPermissions(*permissions)
        splashToPrivacy()
        click(latestDialog().window!!.decorView, R.id.tv_know)
        assertTrue(LoginUtils.isPrivateAccept())
        // Runs 1000 ms of the looper clock, so steps the splash posts with a delay run before
        // follow expects MainActivity to have been started.
        settle(1000)
        return follow(MainActivity::class.java)
    }

    @Test
    fun startReachesHomeAndEachTabShows() {
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.viewPage)
        assertEquals(0, pager.currentItem)
        click(main.window.decorView, R.id.tab1)
        assertEquals(1, pager.currentItem)
        // The login comes before tab 2 because, without it, tabs 2 and 3 open LoginActivity and
        // leave the pager on page 0, as the next test asserts.
        TestHost.login()
        click(main.window.decorView, R.id.tab2)
        assertEquals(2, pager.currentItem)
        click(main.window.decorView, R.id.tab3)
        assertEquals(3, pager.currentItem)
        click(main.window.decorView, R.id.tab0)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun cartAndMineWithoutLoginOpenLogin() {
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.viewPage)
        for (tab in listOf(R.id.tab2, R.id.tab3)) {
            click(main.window.decorView, tab)
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(0, pager.currentItem)
        }
    }

    @Test
    fun contactOverlayDialsThePhoneAndOpensTheChat() {
        val main = main()
        // The number comes from the server's seed data, and both the dialog text and the dial uri
        // must equal it.
        val phone = TestHost.server.state.seed.get("contact_phone").asString
        click(main.window.decorView, R.id.im_phone)
        val tip = latestDialog().window!!.decorView
        assertEquals(phone, tip.findViewById<TextView>(R.id.tv_content).text.toString())
        click(tip, R.id.tv_confirm)
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only fills in the dialer, with data tel: followed by the number.
        assertEquals("tel:$phone", dial.data.toString())
        click(main.window.decorView, R.id.im_service)
        assertEquals(MQConversationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun rejectingPrivacyExits() {
        val splash = splashToPrivacy()
        click(latestDialog().window!!.decorView, R.id.tv_reject)
        assertFalse(LoginUtils.isPrivateAccept())
        assertTrue(splash.isFinishing)
        // Robolectric's ShadowProcess records a kill of this process's own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun refusedPermissionStaysOnSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        val splash = splashToPrivacy()
        click(latestDialog().window!!.decorView, R.id.tv_know)
        // This is the request the splash made once the privacy dialog was accepted, and its code
        // is passed back unchanged. The -1 given for each permission is
        // PackageManager.PERMISSION_DENIED.
        val request = shadowOf(splash).lastRequestedPermission
        // the system dialog answers: the user refuses
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { -1 })
        settle(2000)
        assertEquals(app.getString(R.string.quanxianbeijuwufashiyongapp), ShadowToast.getTextOfLatestToast())
        // Drains every queued start, so none of them may be MainActivity.
        assertFalse(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
        assertFalse(splash.isFinishing)
    }
}
