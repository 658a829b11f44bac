/*
 * Tests the KYC, deposit, free support and web page screens. Each is built directly for a
 * signed-in user whose stored connect is the backend's, optionally edited. pick clicks a picker
 * button, registers bytes behind a content URI and delivers that URI as the result of the intent
 * the click started, so that uploads carry bytes the backend can be checked for. The tests cover
 * successful submissions, the offline-retry and flagged-device dialogs, validation toasts, and how
 * an empty HTTP reply to a deposit order is reported.
 */
package com.soltetia.network

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.soltetia.network.deposit.*
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.*
import com.soltetia.network.model.*
import com.soltetia.network.splash.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.*

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule val app = AppHarness()
    private val store get() = MyApp.getInstance()
    // Every access sets the session and the verification on the backend's record.
    private val user get() = app.backend.user("ali@example.com").apply { session = "s1"; whatsappVerified = true }

    /** [c] opened by [intent] for the signed-in user; the stored connect [edit]ed. */
    private fun <T : Activity> open(c: Class<T>, intent: Intent = Intent(app.app, c), edit: (Connect) -> Connect = { it }): T {
        store.processLoginMessage("s1")
        store.saveConnect(edit(app.backend.connect(user)))
        return Robolectric.buildActivity(c, intent).setup().get()
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.pick(id: Int, bytes: String) {
        findViewById<View>(id).performClick()
        val uri = Uri.parse("content://picked/$id")
        shadowOf(contentResolver).registerInputStream(uri, bytes.byteInputStream())
        // The result goes to the intent the click started for a result, as RESULT_OK with the
        // picked URI.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
    // Waits for exactly this text, and uses the text as the failure message.
    private fun toast(text: String) = assertTrue(text, app.runUntil { ShadowToast.getTextOfLatestToast() == text })
    // If no dialog ever shows, the && stops before the click.
    private fun tapDialog(id: Int) = app.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true } && ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun ActivityKYC.fill(cnic: String) {
        binding.etName.setText("Ali Khan"); binding.etDob.setText("2000-01-02"); binding.etCnic.setText(cnic)
        pick(R.id.btnFrontImage, "F"); pick(R.id.btnBackImage, "B")
    }
    // Uses the US locale, so month names match the English dates on screen.
    private val today get() = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date())

    @Test fun kycIsSubmittedAndShownPending() {
        // The stored name "Local" differs from the name typed in the form, and the later check
        // shows the stored one is kept.
        val k = open(ActivityKYC::class.java) { it.copy(name = "Local") }
        k.fill("3520212345671")
        k.binding.btnSubmit.performClick()
        val p = app.next() as ActivityKYCProcessing
        assertTrue(k.isFinishing)
        assertEquals("pending Local", store.connect.kycStatus + " " + store.connect.name)
        // Both uploaded images reach the backend's media. Sorted by key, their bytes read back and
        // then front.
        assertEquals(listOf("B", "F"), app.backend.media.keys.sorted().map { String(app.backend.media[it]!!.bytes) })
        assertEquals("pending", p.text(R.id.tvKycStatus))
        // The detail starts with the entered name, date of birth and CNIC, followed by today's
        // date.
        assertTrue(p.text(R.id.tvKycDetail), p.text(R.id.tvKycDetail).startsWith("Name: Ali Khan\nDate of birth: 2000-01-02\nCNIC: 3520212345671\nSubmitted: $today"))
    }

    @Test fun kycOfflineAndFlaggedRetryAndRejectionFreesTheButton() {
        val k = open(ActivityKYC::class.java)
        // An empty form only toasts, before any request.
        k.binding.btnSubmit.performClick()
        toast("Fill in every field and pick both images")
        // A three-digit CNIC passes the fill step. The offline submit brings up retry, and the
        // retried submit ends in the CNIC-length toast.
        k.fill("123")
        app.online(false)
        k.binding.btnSubmit.performClick()
        app.online(true)
        tapDialog(R.id.btnRetry)
        toast("The CNIC must have 13 digits.")
        // After the rejection, the submitting flag is cleared, the button is clickable again and
        // the dialog is closed.
        assertTrue(!k.isSubmitting && k.binding.btnSubmit.isClickable && !ShadowDialog.getLatestDialog().isShowing)
        ShadowToast.reset()
        // The fingerprint is changed only for this click, so just this submit meets the
        // flagged-device dialog. Closing it still leads to the same rejection.
        ShadowBuild.setFingerprint("generic/sdk")
        k.binding.btnSubmit.performClick()
        ShadowBuild.setFingerprint("google/device")
        tapDialog(R.id.close)
        toast("The CNIC must have 13 digits.")
    }

    @Test fun depositOrderGoesToProcessing() {
        val d = open(ActivityDeposit::class.java) { it.copy(name = "Local") }
        // The screen shows the payment account's title and till number from the stored connect.
        assertEquals("Soltetia Network 981234567", d.text(R.id.tvJazzCashTitle) + " " + d.text(R.id.tvJazzCashTill))
        d.etAmount.setText("500")
        d.pick(R.id.btnProof, "P")
        d.btnSubmit.performClick()
        val p = app.next() as ActivityDepositProcessing
        // A successful order finishes the deposit screen and stores the support-choice preference.
        assertTrue(d.isFinishing && store.preferences.getBoolean("ILIKE_FUNNEL_SUPPORT_CHOICE_V2", false))
        // The stored name stays "Local", while the pending deposit and its amount of 500 are
        // recorded.
        assertEquals("Local true 500", "${store.connect.name} ${store.connect.pendingDeposit} ${store.connect.pendingDepositDetail?.amount}")
        assertTrue(p.text(R.id.tvDepositDetail).startsWith("Method: JazzCash\nAmount: Rs 500\nDate: $today"))
    }

    @Test fun depositOfflineRetriesAndAnAlreadyPendingOneIsStored() {
        // The backend already holds a pending deposit of 700. Submitting 500 is refused, and the
        // connect takes the backend's 700.
        user.deposit = PendingDeposit("JazzCash", 700, 1)
        val d = open(ActivityDeposit::class.java) { it.copy(pendingDeposit = false, pendingDepositDetail = null) }
        d.btnSubmit.performClick()
        toast("Enter the amount and pick the payment proof")
        d.etAmount.setText("500")
        d.pick(R.id.btnProof, "P")
        app.online(false)
        d.btnSubmit.performClick()
        app.online(true)
        tapDialog(R.id.btnRetry)
        toast("A deposit is already being checked.")
        assertEquals("true 700", "${store.connect.pendingDeposit} ${store.connect.pendingDepositDetail?.amount}")
        // After the refusal the button is enabled again, the screen stays open and no support
        // choice is stored.
        assertTrue(d.btnSubmit.isEnabled && !d.isFinishing && !store.preferences.contains("ILIKE_FUNNEL_SUPPORT_CHOICE_V2"))
    }

    @Test fun freeSupportShowsAndOpensCommunityLinks() {
        // An empty channel link hides its row.
        val f = open(ActivityFreeSupport::class.java) { it.copy(whatsAppChannelLink = "") }
        val c = store.connect
        assertEquals(View.GONE, f.findViewById<View>(R.id.rowWhatsAppChannel).visibility)
        assertEquals(listOf(c.whatsAppLink, c.supportEmail), listOf(R.id.tvWhatsAppGroup, R.id.tvSupportEmail).map { f.text(it) })
        // Each row opens ACTION_VIEW on its link, and email as "mailto:" plus the address.
        for ((row, link) in listOf(R.id.rowWhatsAppGroup to c.whatsAppLink, R.id.rowSupportEmail to "mailto:" + c.supportEmail)) {
            f.findViewById<View>(row).performClick()
            assertEquals(Intent.ACTION_VIEW + link, shadowOf(app.app).nextStartedActivity.run { action + dataString })
        }
    }

    @Test fun urlScreenLoadsTheLinkAndSavesDataDownloads() {
        val link = app.backend.connect(user).faqLink
        val u = open(ActivityURL::class.java, Intent(app.app, ActivityURL::class.java).putExtra("url", link))
        val web = shadowOf(u.findViewById<WebView>(R.id.webView))
        assertEquals(link, web.lastLoadedUrl)
        // The first payload is valid base-64 and is saved; "A" is not valid base-64 and must fail.
        val toasts = listOf("SGk=", "A").map {
            ShadowToast.reset()
            // The suggested file name is not used: the saved name is "download_" plus digits, as
            // the regex below requires.
            web.downloadListener.onDownloadStart("data:text/plain;base64,$it", "", "attachment; filename=\"a.txt\"", "text/plain", 0)
            app.runUntil { ShadowToast.getTextOfLatestToast() != null }
            ShadowToast.getTextOfLatestToast()
        }
        val name = toasts[0].removePrefix("Saved to Downloads: ")
        assertTrue(toasts[0], name.matches(Regex("download_\\d+\\.txt")))
        // The saved file holds the decoded text of the first payload.
        assertEquals("Hi", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).readText())
        assertEquals("Download failed: bad base-64", toasts[1])
    }

    @Test fun orderAnsweredWithNoBodyIsAServerError() {
        // A separate server on a free port answers every path with 204 and no body.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        // Set through the harness, so the property is restored after the test.
        app.setProperty("api.base.url", "http://127.0.0.1:${server.address.port}/")
        val order = unnamed.OrderViewModel(unnamed.SuspendApiWrapper(unnamed.AppContainer.createService()))
        val part = okhttp3.MultipartBody.Part.createFormData("proof_image", "p.jpg", okhttp3.RequestBody.create(null, "p"))
        // Case 1 of CoroutineTask runs directly under runBlocking with the given parts. The empty
        // reply ends as an Error with "Server Error".
        kotlinx.coroutines.runBlocking { unnamed.CoroutineTask(1, order, part.body, part.body, part).invoke() }
        server.stop(0)
        assertEquals("Server Error", (order.uiState.value as unnamed.DepositEvent.Error).message)
    }
}
