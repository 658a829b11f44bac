package com.soltetia.network

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.soltetia.network.funnel.ActivityFunnel
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityHome
import com.soltetia.network.splash.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashLoginTest {
    @get:Rule val app = AppHarness()
    /**
     * A getter, so MyApp.getInstance() is read on every access rather than once when the test
     * class is built.
     */
    private val store get() = MyApp.getInstance()
    private val user get() = app.backend.user("ali@example.com")
    /**
     * getShownDialogs also returns dialogs that were dismissed, so only those still showing are
     * kept; an empty list means no loading or error dialog is left on screen.
     */
    private val shown get() = ShadowDialog.getShownDialogs().filter { it.isShowing }
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()
    private fun ok() = alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { app.runUntil { true } }
    private fun login() = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
    /**
     * Waits until some dialog is showing before clicking, because dialogs appear asynchronously
     * and getLatestDialog could otherwise return an older one or null.
     */
    private fun tap(id: Int) {
        app.runUntil { shown.isNotEmpty() }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }
    /**
     * The toast count taken before the click means a toast from an earlier step is not taken as
     * the result. If only an alert appears, the returned text can still be an older toast.
     */
    private fun signIn(a: ActivityLogin): String? {
        val n = ShadowToast.shownToastCount()
        a.binding.btnGoogle.performClick()
        app.runUntil { ShadowToast.shownToastCount() > n || alert()?.isShowing == true }
        return ShadowToast.getTextOfLatestToast()
    }
    /**
     * The edits build on each other. After the first, the user is verified and needs a PIN, which
     * leads to ActivityPinLogin. The second keeps verification but drops the PIN, which leads to
     * ActivityFunnel. The third also enables support, which leads to ActivityHome.
     */
    private val routes = listOf<Pair<() -> Unit, Class<*>>>(
        { user.whatsappVerified = true; user.pinRequired = true } to ActivityPinLogin::class.java,
        { user.pinRequired = false } to ActivityFunnel::class.java,
        { user.supportEnabled = true } to ActivityHome::class.java)

    /**
     * A first Google sign-in opens ActivityWhatsapp and stores the backend session both in
     * MyApp.token and in the "token" preference.
     */
    @Test fun newUserSignsInWithGoogleThenLoginRoutesByAccount() {
        app.startApp()
        val login = app.next() as ActivityLogin
        login.binding.btnGoogle.performClick()
        assertTrue(app.next() is ActivityWhatsapp)
        assertEquals(listOf(user.session, user.session, "ali@example.com"),
            listOf(MyApp.token, store.preferences.getString("token", null), store.connect.email))
        assertTrue(login.isFinishing)
        // dropLast(1) leaves out the ActivityHome route, so login is checked only for the PIN and
        // funnel targets. A fresh login activity is built on each pass.
        for ((edit, target) in routes.dropLast(1)) {
            edit()
            login().binding.btnGoogle.performClick()
            assertEquals(target, app.next()!!.javaClass)
        }
    }

    @Test fun signInFailuresShowTheirMessageAndLeaveNoLoading() {
        // Starting offline must show exactly one dialog, and pressing Retry after going online
        // must clear it.
        app.online(false)
        val login = login()
        assertEquals(1, shown.size)
        app.online(true)
        tap(R.id.btnRetry)
        assertTrue(shown.isEmpty())
        // Each signin.account value leads the sign-in to a different failure. After each one the
        // button must be enabled again and no dialog may be left.
        app.setProperty("signin.account", "")
        assertTrue(signIn(login)!!.startsWith("Cred Man Error"))
        assertTrue(login.binding.btnGoogle.isEnabled && shown.isEmpty())
        app.setProperty("signin.account", "no-email")
        assertEquals("Google sign-in could not be verified.", signIn(login))
        assertTrue(shown.isEmpty())
        app.setProperty("signin.account", "ali@example.com")
        // A blocked account's message must be the only dialog shown, with exactly that text.
        user.blocked = "Account suspended."
        signIn(login)
        assertEquals(listOf("Account suspended."), shown.map { shadowOf(it as AlertDialog).message })
        ok()
        // With the backend closed, sign-in still reports something by toast and the login screen
        // stays open.
        app.backend.close()
        assertNotNull(signIn(login))
        assertTrue(shown.isEmpty() && !login.isFinishing)
        app.online(false)
        login.startLogin()
        tap(R.id.btnDismiss)
        assertTrue(login.isFinishing)
    }

    @Test fun splashRoutesEveryStartStatus() {
        // Storing the same session as the login message makes every splash start below run as a
        // signed-in user.
        user.session = "s1"
        store.processLoginMessage("s1")
        // The leading no-op step checks the untouched user, who goes to ActivityWhatsapp; after
        // that every route is checked, including ActivityHome.
        for ((edit, target) in listOf<Pair<() -> Unit, Class<*>>>({} to ActivityWhatsapp::class.java) + routes) {
            edit()
            val splash = app.startApp()
            assertEquals(target, app.next()!!.javaClass)
            assertTrue(splash.isFinishing)
        }
        user.blocked = "Suspended"
        app.startApp()
        assertTrue(app.runUntil { alert()?.isShowing == true } && shadowOf(alert()).message == "Suspended")
        // A blocked user gets only the alert: no activity is started.
        assertNull(app.next(1))
        ok()
        // A session the backend does not know sends splash to login.
        store.processLoginMessage("stale")
        app.startApp()
        assertTrue(app.next() is ActivityLogin)
        store.processLoginMessage("")
        // With the backend reporting version 2, splash shows an alert. OK opens an ACTION_VIEW
        // intent for the backend url plus "page/update" and finishes splash.
        app.backend.version = 2
        var splash = app.startApp()
        assertTrue(app.runUntil { alert()?.isShowing == true })
        ok()
        val view = shadowOf(app.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to app.backend.url + "page/update", view.action to view.dataString)
        assertTrue(splash.isFinishing)
        // A maintenance value of -1 makes splash show the backend's maintenance message, and OK
        // then finishes it.
        app.backend.maintenance = -1
        app.backend.maintenanceMessage = "Back soon"
        splash = app.startApp()
        assertTrue(app.runUntil { alert()?.isShowing == true } && shadowOf(alert()).message == "Back soon")
        ok()
        assertTrue(splash.isFinishing)
    }

    /**
     * A closed backend gives a dialog containing "Error", and its close button finishes splash.
     * Going offline gives a dialog whose Retry continues to login and whose Dismiss finishes
     * splash.
     */
    @Test fun splashErrorAndNoInternetDialogs() {
        app.backend.close()
        var splash = app.startApp()
        assertTrue(app.runUntil { shown.isNotEmpty() })
        assertTrue("Error" in app.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        tap(R.id.close)
        assertTrue(splash.isFinishing)
        app.online(false)
        app.startApp()
        tap(R.id.btnRetry)
        assertTrue(app.next() is ActivityLogin)
        splash = app.startApp()
        tap(R.id.btnDismiss)
        assertTrue(splash.isFinishing)
    }

    /**
     * The preferences hold session s1, FCM token fcm1 and a renew flag of "yes". Calling onCreate
     * again must restore MyApp.token and send fcm1 to the backend. The flag turning "no" is what
     * the test waits on as the sign that sending finished.
     */
    @Test fun restartRestoresSessionAndSendsRenewedFcmToken() {
        user.session = "s1"
        store.preferences.edit().putString("token", "s1").putString("notificationToken", "fcm1")
            .putString("notificationTokenRenew", "yes").commit()
        MyApp.token = ""
        store.onCreate()
        assertTrue(app.runUntil { store.preferences.getString("notificationTokenRenew", null) == "no" })
        assertEquals("s1 fcm1", MyApp.token + " " + user.fcmToken)
    }
}
