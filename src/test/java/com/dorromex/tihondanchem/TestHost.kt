package com.dorromex.tihondanchem

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.dorromex.tihondanchem.ui.account.login.UserBean
import com.dorromex.tihondanchem.util.LoginUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** What the tests share: the backend stand-in the app is pointed at, and the steps of driving the app's looper. */
object TestHost {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("chemshop.en", it.baseUrl())
            System.setProperty("chemshop.cn", it.baseUrl())
            System.setProperty("oss.endpoint", it.baseUrl())
        }
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs what is due on the main looper until the backend's answers have come back and been handled. */
    fun settle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(millis))
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        val until = System.currentTimeMillis() + 10_000
        do {
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < until) Thread.sleep(5)
            Thread.sleep(20)
            looper.idle()
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < until)
    }

    /** Runs [block] with the shop's hosts pointed at a closed port, as with no network, then points them back. */
    fun offline(block: () -> Unit) {
        server
        val hosts = listOf("chemshop.en", "chemshop.cn").associateWith { System.getProperty(it) }
        hosts.keys.forEach { System.setProperty(it, "http://127.0.0.1:1") }
        try {
            block()
            settle()
        } finally {
            hosts.forEach { (k, v) -> System.setProperty(k, v) }
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> {
        server
        return Robolectric.buildActivity(cls, intent).setup().also { settle() }
    }

    /** Starts the activity that the app asked to start last, as the system would. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val next = shadowOf(app).nextStartedActivity
        check(next != null && next.component?.className == cls.name) { "expected ${cls.name}, started: ${next?.component}" }
        return start(cls, next).get()
    }

    /** Logs the seeded user in as a finished login leaves it: a token the backend knows, and the user stored. */
    fun login(userId: String = "1") {
        val token = "test-token-$userId"
        synchronized(server.state) { server.state.tokens[token] = userId }
        LoginUtils.saveToken(token)
        LoginUtils.saveUserInfo(Gson().fromJson("{\"id\":\"$userId\"}", UserBean::class.java))
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        settle()
    }
}
