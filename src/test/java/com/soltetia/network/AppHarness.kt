/*
 * Wraps each Robolectric test in a JUnit rule. Before the test it starts a Backend, points the app
 * at it through system properties and makes the network look online. Afterwards it closes the
 * backend and puts the properties back. Screens are kept in a stack of ActivityControllers that
 * copies Android's lifecycle: startApp and next push a screen and stop the one below it, and back
 * pops the top screen and hands its result down. runUntil pumps the main looper while the backend
 * answers on its own threads, and next and follow rely on it to wait for intents.
 */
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The app under Robolectric against the backend stand-in: `@get:Rule val app = AppHarness()`.
 * Before each test it starts [backend], points the app at it (api.base.url), names the signed-in
 * Google account (signin.account, unless already set) and makes the device online.
 */
class AppHarness(private val account: String = "ali@example.com") : ExternalResource() {
    lateinit var backend: Backend
    /**
     * Each property's value from before the test, or null if it was unset. Only the first set of a
     * key records it, so after restores the original even when a key is set twice.
     */
    private val saved = HashMap<String, String?>()
    /**
     * Bottom screen first; the last element is the one in front.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /** Intents the app started for other apps (a chooser, a browser, WhatsApp), oldest first. */
    val outside = ArrayList<Intent>()
    val app get() = RuntimeEnvironment.getApplication()

    override fun before() {
        backend = Backend().start()
        setProperty("api.base.url", backend.url)
        // A signin.account already given to the JVM wins over the constructor's account.
        setProperty("signin.account", System.getProperty("signin.account") ?: account)
        online(true)
    }

    override fun after() {
        backend.close()
        // Properties that had no value are cleared, because System.setProperty does not accept
        // null.
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    fun setProperty(key: String, value: String) {
        // Only the first change of a key is recorded, so a later set keeps the true original.
        if (key !in saved) saved[key] = System.getProperty(key)
        System.setProperty(key, value)
    }

    /** Online: the active network has INTERNET and VALIDATED (what DeviceUtils.hasInternetConnection asks). */
    fun online(on: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // When going offline, the new capabilities are left empty, so the active network no longer
        // counts as online.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // Replaces the capabilities of whatever network is active now. The network itself stays.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
    }

    /** Launches the app as the launcher does: MyApp is already created (by Robolectric), then ActivitySplash. */
    fun startApp(): Activity {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivitySplash::class.java)
        return show(Robolectric.buildActivity(ActivitySplash::class.java, launch))
    }

    /** As on Android: the new screen resumes, the one before stops; finished ones (all, on CLEAR_TASK) are destroyed. */
    private fun show(controller: ActivityController<out Activity>): Activity {
        // On the first screen the stack is empty and the safe calls do nothing.
        stack.lastOrNull()?.pause()?.stop()
        // CLEAR_TASK marks every stacked screen as finishing before the new one is created.
        if (controller.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        // Removes and destroys every finishing screen, including ones the app finished itself.
        stack.removeAll { it.get().isFinishing.also { done -> if (done) it.destroy() } }
        // setup takes the new controller through create, start and resume, so it becomes the
        // visible screen.
        stack += controller.setup()
        return controller.get()
    }

    /** Runs the main looper (its clock too) while the backend answers, until [done] or [seconds] pass. */
    fun runUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        // The deadline uses wall-clock time because the backend answers on real threads. Each pass
        // moves the looper's clock 50 ms and then sleeps 10 ms, so with the default 10 seconds the
        // looper may run far more than 10 s of its own time.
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
        var intent: Intent? = null
        runUntil(seconds) {
            // Drains the started intents. Intents for other packages go to outside, and draining
            // stops at the first one for this app, leaving any later intents queued.
            while (intent == null) {
                val started = shadowOf(app).nextStartedActivity ?: break
                if (started.component?.packageName == app.packageName) intent = started else outside += started
            }
            intent != null
        }
        // If none of the app's own screens was started in time, null is returned and no screen is
        // built.
        val screen = Class.forName(intent?.component?.className ?: return null).asSubclass(Activity::class.java)
        return show(Robolectric.buildActivity(screen, intent))
    }

    /** The top screen, started for a result, has finished: the one below resumes with that result; the top one is destroyed. */
    fun back(): Activity {
        // As on Android, the top screen pauses, the one below gets the result and resumes, and
        // only then is the top stopped and destroyed.
        val top = stack.removeAt(stack.lastIndex).pause()
        val below = stack.last()
        shadowOf(below.get()).receiveResult(top.intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
        below.restart().resume()
        top.stop().destroy()
        return below.get()
    }

    /** Follows the started screens until none starts for [seconds]; returns the last one. */
    fun follow(first: Activity, seconds: Int = 3): Activity {
        var screen = first
        // Stops at the first wait of seconds in which no screen starts.
        while (true) screen = next(seconds) ?: return screen
    }

    /** The texts shown under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, and neither do its children. For example, a visible
        // layout holding a "Hi" label and a hidden "Bye" label gives ["Hi"].
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
