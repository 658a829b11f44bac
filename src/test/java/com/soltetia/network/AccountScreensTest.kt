/*
 * Drives the account screens under Robolectric through AppHarness. Each test seeds the backend
 * user, stores a matching session, starts the app at the splash and follows the screens it opens.
 * The helpers type PINs and wait for the next toast, or wait for the link handed to another app,
 * so that assertions run only after the asynchronous work on the main looper is done. The tests
 * cover the WhatsApp check, PIN login, forgot and reset PIN, and the home screen's notification
 * switch and page buttons.
 */
package com.soltetia.network

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.soltetia.network.backend.Backend
import com.soltetia.network.funnel.ActivityFunnel
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityHome
import com.soltetia.network.home.ActivityURL
import com.soltetia.network.splash.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule val app = AppHarness()
    private val store get() = MyApp.getInstance()
    /**
     * The same user the harness names as the signed-in account by default. Each access returns the
     * backend's live record, so edits reach the backend.
     */
    private val user get() = app.backend.user("ali@example.com")
    private fun <T : Activity> open(edit: Backend.User.() -> Unit = {}): T {
        // Backend and app get the same session "s1", so the stored login is valid. edit runs
        // afterwards and can still change anything.
        user.apply { session = "s1"; edit() }
        store.processLoginMessage("s1")
        app.startApp()
        // The cast is unchecked, so a different screen fails only where the caller uses the result
        // as its expected type.
        @Suppress("UNCHECKED_CAST") return app.next() as T
    }
    private fun toast(a: Activity, id: Int, vararg pins: String): String? {
        // The count taken before the click makes the wait stop only for a new toast, not one left
        // over from earlier.
        val n = ShadowToast.shownToastCount()
        // zip stops at the shorter list: one pin fills only etPin, and no pins leave both fields
        // as they are.
        listOf(R.id.etPin, R.id.etConfirmPin).zip(pins).forEach { (e, p) -> a.findViewById<EditText>(e).setText(p) }
        a.findViewById<View>(id).performClick()
        app.runUntil { ShadowToast.shownToastCount() > n }
        return ShadowToast.getTextOfLatestToast()
    }
    /** The link the screen sent outside the app (a chooser, no WhatsApp being installed). */
    private fun link(): String? {
        // Waits until something has been started, then takes it off the queue.
        app.runUntil { shadowOf(app.app).peekNextStartedActivity() != null }
        val i = shadowOf(app.app).nextStartedActivity
        // A chooser carries the real intent in EXTRA_INTENT; a direct start is read as it is.
        return (i.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: i).dataString
    }
    private fun pin(a: Activity) = a.findViewById<EditText>(R.id.etPin).text.toString()

    @Test fun whatsappLinkThenCheckOpensHomeRouting() {
        val w = open<ActivityWhatsapp>()
        // Checking before the WhatsApp message was opened only toasts and stays on the screen.
        assertEquals("Open WhatsApp and send the verification message first.", toast(w, R.id.btnCheck))
        w.findViewById<View>(R.id.btnOpenWhatsapp).performClick()
        assertEquals("https://wa.me/923000000000?text=VERIFY%20${user.whatsappCode}", link())
        // A blocked user gets an alert dialog from the check instead of moving on.
        user.blocked = "Suspended"
        w.findViewById<View>(R.id.btnCheck).performClick()
        assertTrue(app.runUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        user.blocked = null
        w.findViewById<View>(R.id.btnCheck).performClick()
        // Once unblocked, the same check opens the funnel and stores the user as verified.
        assertTrue(app.next() is ActivityFunnel && store.connect.whatsappVerified)
    }

    @Test fun pinLoginWrongPinShowsForgotThenRightPinOpensHome() {
        val p = open<ActivityPinLogin> { whatsappVerified = true; pinRequired = true; pin = "1234" }
        // The forgot-PIN link stays hidden until a wrong PIN has been entered.
        assertEquals(View.GONE, p.binding.tvForgotPin.visibility)
        p.binding.etPin.setText("0000")
        p.findViewById<View>(R.id.btnSubmit).performClick()
        // A wrong PIN clears the field and reveals the forgot-PIN link.
        assertTrue(app.runUntil { p.binding.tvForgotPin.isShown } && pin(p).isEmpty())
        p.binding.etPin.setText("1234")
        p.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(app.next() is ActivityFunnel && p.isFinishing)
    }

    @Test fun forgotPinSendsLinkThenSetsNewPin() {
        val p = open<ActivityPinLogin> { whatsappVerified = true; pinRequired = true; pin = "1234" }
        p.binding.tvForgotPin.performClick()
        // The forgot link sends a reset link out and switches the same screen into new-PIN mode,
        // showing the confirm field.
        assertTrue(link()!!.contains("RESET%20PIN"))
        assertEquals("ENTER YOUR NEW PIN", p.binding.tvTitle.text.toString())
        assertTrue(p.binding.layoutConfirmPin.isShown)
        // Mismatched PINs only toast, and the PIN field is cleared.
        assertEquals("The PINs do not match.", toast(p, R.id.btnSubmit, "5678", "5679"))
        assertEquals("", pin(p))
        p.binding.etPin.setText("5678")
        p.binding.etConfirmPin.setText("5678")
        p.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(app.next() is ActivityFunnel)
        assertEquals("5678", user.pin)
    }

    @Test fun resetPinFromHome() {
        val h = open<ActivityHome> { whatsappVerified = true; supportEnabled = true; pin = "1234" }
        h.findViewById<View>(R.id.btnResetPin).performClick()
        val r = app.next() as ActivityResetPin
        r.findViewById<View>(R.id.tvForgotPin).performClick()
        assertTrue(link()!!.contains("RESET%20PIN"))
        // A two-digit PIN is refused for being outside 4 to 6 digits, and the field is cleared.
        assertEquals("The PIN must be 4 to 6 digits.", toast(r, R.id.btnSubmit, "12"))
        assertEquals("", pin(r))
        assertEquals("PIN reset successfully.", toast(r, R.id.btnSubmit, "4321"))
        assertTrue(r.isFinishing && user.pin == "4321")
    }

    @Test fun homeSwitchSendsFlagRefreshesAndOpensScreens() {
        val h = open<ActivityHome> { whatsappVerified = true; supportEnabled = true }
        val switch = h.binding.switchNotifications
        // Waits for the loading dialog to close. The switch then starts checked, from the user's
        // notification flag.
        assertTrue(app.runUntil { ShadowDialog.getShownDialogs().none { it.isShowing } } && switch.isChecked)
        assertEquals("Notifications disabled.", toast(h, R.id.switchNotifications))
        // Turning the switch off updates the backend, the stored connect and the local preference
        // together.
        assertFalse(user.notification || store.connect.notification || store.preferences.getBoolean("notifications_enabled", true))
        // An expired session makes the update fail, and the switch goes back to its earlier state.
        user.session = "expired"
        assertEquals("Failed to update notification setting", toast(h, R.id.switchNotifications))
        assertFalse(switch.isChecked || user.notification)
        user.session = "s1"
        user.name = "Zed"
        // A click while offline brings up the retry dialog. Retrying once online reloads the user,
        // which the new name confirms, and the switch stays off.
        app.online(false)
        switch.performClick()
        app.online(true)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(app.runUntil { h.findViewById<TextView>(R.id.tvName).text.startsWith("Zed") } && !switch.isChecked)
        // Each button's started intent is read as its class name and "url" extra. KYC carries no
        // url, and every page opens ActivityURL at the backend url plus "page/" and its key.
        val started = listOf(R.id.btnKyc, R.id.btnHomeLink, R.id.btnFaq, R.id.btnPrivacy, R.id.btnAgreement,
            R.id.btnTerms, R.id.btnSecp, R.id.btnFbr).map {
            h.findViewById<View>(it).performClick()
            shadowOf(app.app).nextStartedActivity.let { i -> i.component!!.className to i.getStringExtra("url") }
        }
        assertEquals(listOf(ActivityKYC::class.java.name to null) + listOf("home", "faq", "privacy", "agreement", "terms", "secp", "fbr")
            .map { ActivityURL::class.java.name to app.backend.url + "page/" + it }, started)
    }
}
