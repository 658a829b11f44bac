/*
 * Generates a one-day RSA key with the JDK keytool into a temporary PKCS12 file. The key serves as
 * both key and trust material for an in-process HttpsServer on a free port. The default
 * HttpsURLConnection socket factory and host name verifier are swapped for the test and restored
 * in finally. The handler echoes the Accept and X-Key headers as JSON, with 200 on /ok and 404 on
 * any other path. The three URLs cover success, a bad code and a thrown exception.
 */
package unnamed

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.*

/** CoroutineTask's JSON GET against a local HTTPS server (key made here, trusted, any host name). */
class JsonRequestTest {
    @Test fun getAnswersJsonOrTheBadCodeOrTheException() {
        // The temp file is deleted so keytool creates the keystore itself instead of finding an
        // empty file.
        val ks = File.createTempFile("key", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", "$ks", "-storepass", "secret",
            "-alias", "a", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1").start().waitFor()
        val key = KeyStore.getInstance(ks, "secret".toCharArray())
        val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(key, "secret".toCharArray()) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, TrustManagerFactory.getInstance("PKIX").apply { init(key) }.trustManagers, null) }
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { httpsConfigurator = HttpsConfigurator(ssl) }
        server.createContext("/") {
            val h = it.requestHeaders
            val body = """{"accept":"${h.getFirst("Accept")}","x":"${h.getFirst("X-Key")}"}""".toByteArray()
            it.sendResponseHeaders(if (it.requestURI.path == "/ok") 200 else 404, body.size.toLong())
            it.responseBody.use { o -> o.write(body) }
        }
        server.start()
        // Keeps the JVM-wide defaults so the finally block can restore them for other tests.
        val (factory, verifier) = HttpsURLConnection.getDefaultSSLSocketFactory() to HttpsURLConnection.getDefaultHostnameVerifier()
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        HttpsURLConnection.setDefaultHostnameVerifier { _, _ -> true }
        try {
            val base = "https://127.0.0.1:${server.address.port}/"
            // "nope" has no scheme, so building the URL fails and its message, "no protocol:
            // nope", reaches the error callback.
            val got = listOf(base + "ok", base + "none", "nope").map { url ->
                var out = ""
                val ok: suspend (org.json.JSONObject) -> Unit = { out = "${it["accept"]} ${it["x"]}" }
                val error: suspend (String) -> Unit = { out = it }
                runBlocking { CoroutineTask(-1, JsonRequest(url), linkedMapOf("X-Key" to "k"), ok, error).invoke() }
                out
            }
            assertEquals(listOf("application/json k", "Bad response code: 404", "no protocol: nope"), got)
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
            HttpsURLConnection.setDefaultHostnameVerifier(verifier)
            server.stop(0)
        }
    }
}
