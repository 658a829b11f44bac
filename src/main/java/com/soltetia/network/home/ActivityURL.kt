/*
 * Opens the url extra in a WebView with JavaScript enabled that keeps navigation inside the app. A
 * download whose URL is a data: URI is passed to a CoroutineTask on the IO dispatcher, together
 * with its MIME type and content disposition. Any other download is ignored.
 * createDownloadFileInfo builds the saved file's name from those two values.
 */
package com.soltetia.network.home

import android.os.Bundle
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.soltetia.network.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.CoroutineTask

/** A web page (intent extra "url"); its base64 data: downloads are saved to Downloads. */
class ActivityURL : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_url)

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            if (url.startsWith("data:")) {
                // Runs on Dispatchers.IO, off the main thread, inside lifecycleScope, so the work
                // is cancelled with the activity.
                lifecycleScope.launch(Dispatchers.IO) {
                    CoroutineTask(0, url, mimeType ?: "", contentDisposition ?: "", this@ActivityURL).invoke()
                }
            }
        }
        // A missing extra loads about:blank rather than failing.
        webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }

    class DownloadFileInfo(val fileName: String)

    companion object {
        /** The file name: [baseName] with the MIME type's extension, else the disposition's, else "bin". */
        @JvmStatic
        fun createDownloadFileInfo(baseName: String, mimeType: String, contentDisposition: String): DownloadFileInfo {
            // For example, image/png gives png. An unmapped type with the disposition attachment;
            // filename="a.tar.gz" gives gz. An empty type with no filename gives bin.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                ?: contentDisposition.substringAfter("filename=", "").substringBefore(';').trim('"', ' ').substringAfterLast('.', "")
                    .ifEmpty { "bin" }
            return DownloadFileInfo("$baseName.$extension")
        }
    }
}
