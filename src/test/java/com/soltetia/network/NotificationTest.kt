/*
 * Tests NService by feeding it RemoteMessage data and reading what the NotificationManager shadow
 * holds. push cancels earlier notifications first, so each call sees only its own. Before each
 * test the notification permission is granted and an image is put into the backend's media for
 * image URLs to load. The tests cover channels and styles, fallbacks for title and text, failed
 * images, the conditions that drop a message, and token storage.
 */
package com.soltetia.network

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.*
import android.app.Notification.*
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.soltetia.network.backend.Backend
import com.soltetia.network.helper.*
import com.soltetia.network.model.Connect
import com.soltetia.network.splash.ActivitySplash
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @get:Rule val app = AppHarness()
    private val nm get() = app.app.getSystemService(NotificationManager::class.java)
    /**
     * Each access builds and creates a new service.
     */
    private val service get() = Robolectric.buildService(NService::class.java).create().get()
    /**
     * Notification-part keys with a title and a body, used as fallbacks when the data has none.
     */
    private val note = arrayOf("gcm.n.e" to "1", "gcm.n.title" to "NT", "gcm.n.body" to "NB")

    @Before fun allow() {
        shadowOf(app.app).grantPermissions(POST_NOTIFICATIONS)
        app.backend.media["p.png"] = Backend.Upload("p.png", "image/png", Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
    }

    /** The notification NService posts for a message of [data]; null when it posts none. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        nm.cancelAll()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        // Null when nothing was posted, and also when more than one was.
        return shadowOf(nm).allNotifications.singleOrNull()
    }
    /**
     * Title, text, style class and big text joined by "|". An absent extra prints as "null".
     */
    private fun Notification.texts() = listOf(EXTRA_TITLE, EXTRA_TEXT, EXTRA_TEMPLATE, EXTRA_BIG_TEXT).joinToString("|") { "${extras.get(it)}" }

    @Test fun financialPushWithImageShowsBigPictureAndOpensTheApp() {
        // The financial type goes to rf_financial. desc becomes both the text and the summary, and
        // the image gives a big picture with a large icon. Tapping the notification opens the
        // splash.
        val n = push("title" to "Deposit", "desc" to "Approved", "type" to "financial", "image" to app.backend.url + "media/p.png")!!
        assertEquals("rf_financial", n.channelId)
        assertEquals("Deposit|Approved|android.app.Notification\$BigPictureStyle|null", n.texts())
        assertEquals("Approved", n.extras.getCharSequence(EXTRA_SUMMARY_TEXT).toString())
        assertNotNull(n.extras.get(EXTRA_PICTURE) ?: n.extras.get(EXTRA_PICTURE_ICON))
        assertNotNull(n.getLargeIcon())
        assertEquals(ActivitySplash::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        // Both channels exist after a single post.
        assertEquals(setOf("rf_general", "rf_financial"), nm.notificationChannels.map { it.id }.toSet())
    }

    @Test fun textsFallBackAndImagesDegrade() {
        val big = "android.app.Notification\$BigTextStyle"
        // Without data texts, the notification-part title and body are used, and the big text
        // repeats the body.
        assertEquals("NT|NB|$big|NB", push(*note)!!.texts())
        // Data title and body win over the notification part, and an unknown type uses rf_general.
        assertEquals("T|B|$big|B", push(*note, "title" to "T", "body" to "B", "type" to "other")!!.texts())
        // When both are given, desc wins over body.
        assertEquals("rf_general", push(*note, "desc" to "D", "body" to "B")!!.apply { assertEquals("NT|D|$big|D", texts()) }.channelId)
        // The presence of a "small" key, even when empty, gives no style, while the image still
        // sets the large icon.
        val small = push(*note, "small" to "", "gcm.n.image" to app.backend.url + "media/p.png")!!
        assertEquals("NT|NB|null|null", small.texts())
        assertNotNull(small.getLargeIcon())
        // An image that cannot be loaded falls back to big text with no large icon.
        val failed = push(*note, "image" to app.backend.url + "media/none.png")!!
        assertEquals("NT|NB|$big|NB", failed.texts())
        assertNull(failed.getLargeIcon())
    }

    @Test fun droppedWithoutPermissionSwitchesOrTexts() {
        // A message with only a title, or only a body, is not posted.
        assertNull(push("title" to "T"))
        assertNull(push("body" to "B"))
        // Nothing is posted when the stored connect has notifications off, when the system has
        // notifications disabled, or when permission is denied.
        MyApp.getInstance().saveConnect(Connect(notification = false))
        assertNull(push(*note))
        MyApp.getInstance().saveConnect(Connect(notification = true))
        shadowOf(nm).setNotificationsEnabled(false)
        assertNull(push(*note))
        shadowOf(nm).setNotificationsEnabled(true)
        assertNotNull(push(*note))
        shadowOf(app.app).denyPermissions(POST_NOTIFICATIONS)
        assertNull(push(*note))
    }

    @Test fun newTokenIsStoredForRenewal() {
        // The new token is stored with the renew flag set to "yes".
        service.onNewToken("tok")
        val p = MyApp.getInstance().preferences
        assertEquals("tok yes", p.getString("notificationToken", null) + " " + p.getString("notificationTokenRenew", null))
    }
}
