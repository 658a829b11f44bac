/*
 * Builds the toast text for a finished download, and turns a JsonRequest into a java.net.URL.
 */
package unnamed

import com.soltetia.network.home.ActivityURL
import java.net.URL

/** Tells the user how a data: download ended: kind 0 carries the file info, 1 the exception. */
class DownloadResultTask(
    private val activity: ActivityURL,
    private val result: Any?,
    continuation: Any?,
    private val kind: Int
) {
    fun invoke() {
        // kind picks the cast: 0 expects DownloadFileInfo and anything else a Throwable, so a
        // mismatch throws ClassCastException.
        val message = if (kind == 0) {
            "Saved to Downloads: " + (result as ActivityURL.DownloadFileInfo).fileName
        } else {
            "Download failed: " + (result as Throwable).message
        }
        ThrowableUtils.showMessage(activity, message, kind == 0)
    }
}

/** A JSON GET request (CoroutineTask's last case) to [url]. */
class JsonRequest(val url: String) {
    companion object {
        /**
         * URL(...) throws MalformedURLException for a string without a known protocol.
         */
        fun urlOf(request: JsonRequest): URL = URL(request.url)
    }
}
