package com.soltetia.network

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.soltetia.network.backend.Backend
import com.soltetia.network.splash.ActivitySplash
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The app under Robolectric against the backend stand-in: `@get:Rule val app = AppHarness()`.
 * Before each test it starts [backend], points the app at it (api.base.url), names the signed-in
 * Google account (signin.account, unless already set) and makes the device online.
 */
class AppHarness(private val account: String = "ali@example.com") : ExternalResource() {
    lateinit var backend: Backend
    private val saved = HashMap<String, String?>()
    val app get() = RuntimeEnvironment.getApplication()

    override fun before() {
        backend = Backend().start()
        setProperty("api.base.url", backend.url)
        setProperty("signin.account", System.getProperty("signin.account") ?: account)
        online(true)
    }

    override fun after() {
        backend.close()
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    fun setProperty(key: String, value: String) {
        if (key !in saved) saved[key] = System.getProperty(key)
        System.setProperty(key, value)
    }

    /** Online: the active network has INTERNET and VALIDATED (what DeviceUtils.hasInternetConnection asks). */
    fun online(on: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
    }

    /** Launches the app as the launcher does: MyApp is already created (by Robolectric), then ActivitySplash. */
    fun startApp(): Activity {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivitySplash::class.java)
        return Robolectric.buildActivity(ActivitySplash::class.java, launch).setup().get()
    }

    /** Runs the main looper (its clock too) while the backend answers, until [done] or [seconds] pass. */
    fun runUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    /** The next of the app's screens that the app starts, created as Android would; null if none comes. */
    fun next(seconds: Int = 10): Activity? {
        val shadow = shadowOf(app)
        if (!runUntil(seconds) { shadow.peekNextStartedActivity() != null }) return null
        val intent = shadow.peekNextStartedActivity()
        if (intent.component?.packageName != app.packageName) return null
        shadow.nextStartedActivity
        val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Follows the started screens until none starts for [seconds]; returns the last one. */
    fun follow(first: Activity, seconds: Int = 3): Activity {
        var screen = first
        while (true) screen = next(seconds) ?: return screen
    }

    /** The texts shown under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
