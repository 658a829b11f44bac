/*
 * Shows one blocking start-flow alert at a time. Each show first closes the previous alert and the
 * loading dialog, then runs the caller's action when the single button is pressed.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

/**
 * The start-flow dialogs: account status (-3), maintenance (-1) and update. One shows at a time;
 * each takes the place of [commonDialogs]' loading dialog, so none is left behind it.
 */
class SplashDialogs(private val activity: Activity, var commonDialogs: RetrofitBuilder? = null) {

    /**
     * The alert on screen, or null; show and dismiss keep at most one.
     */
    private var dialog: AlertDialog? = null

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun showStatusDialog(message: String, onDismiss: () -> Unit) = show("Account status", message, "OK", onDismiss)

    fun showMaintenance(message: String, onDismiss: () -> Unit) = show("Under maintenance", message, "OK", onDismiss)

    /** The button opens [link] (the new version), then runs [onDismiss]. */
    fun showUpdate(link: String, onDismiss: () -> Unit) =
        show("Update available", "A new version of the app is available. Please update to continue.", "Update") {
            // If no app handles the link, startActivity throws ActivityNotFoundException and
            // onDismiss is skipped.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            onDismiss()
        }

    private fun show(title: String, message: String, button: String, onDismiss: () -> Unit) {
        dismiss()
        commonDialogs?.dismissLoadingDialog()
        // Not cancelable, so Back and outside taps do nothing; onDismiss runs only from the
        // button.
        dialog = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(button) { _, _ -> onDismiss() }
            .show()
    }
}
