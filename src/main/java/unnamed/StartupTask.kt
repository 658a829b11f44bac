/*
 * Suspend task that uploads a renewed push token when the renew flag, the token and a session are
 * all present.
 */
package unnamed

import com.soltetia.network.helper.MyApp

/**
 * Run once at start: sends the FCM token that NService stored as renewed, then clears the flag.
 * The ints are not read.
 */
@Suppress("UNUSED_PARAMETER")
class StartupTask(kind: Int, continuation: Any?, index: Int) {

    suspend operator fun invoke(value: Any?): Any? {
        val prefs = AppContainer.prefs()
        val fcmToken = prefs.getString("notificationToken")
        if (prefs.getString("notificationTokenRenew") == "yes" && fcmToken != null && MyApp.token.isNotEmpty()) {
            // The flag is cleared only on status 1, so a failed call or any other status leaves it
            // set for the next start.
            ApiRepository(SuspendApiWrapper(AppContainer.createService())).updateToken(MyApp.token, fcmToken)
                .onSuccess { if (it.status == 1) prefs.saveString("notificationTokenRenew", "no") }
        }
        return Unit
    }
}
