package unnamed

import com.soltetia.network.home.ActivityURL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.coroutines.CoroutineContext

/** `substringAfter` under the name CoroutineTask calls. */
fun String.u0(delimiter: String): String = substringAfter(delimiter)

/** The main dispatcher (CoroutineTask's `y41.a`). */
object y41 {
    val a: CoroutineContext get() = Dispatchers.Main
}

/** `withContext(context) { task() }` (CoroutineTask's `hm.z`). */
object hm {
    suspend fun z(context: CoroutineContext, task: DownloadResultTask) = withContext(context) { task.invoke() }
}

/** Tells the user how a data: download ended: kind 0 carries the file info, 1 the exception. */
class DownloadResultTask(
    private val activity: ActivityURL,
    private val result: Any?,
    continuation: Any?,
    private val kind: Int
) {
    fun invoke() {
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
        fun urlOf(request: JsonRequest): URL = URL(request.url)
    }
}
