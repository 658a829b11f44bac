/*
 * Runs ApiRepository.submitDeposit against a local JDK HTTP server that plays back three scripted
 * answers, one per call, and checks how each failure turns into the result's message.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

/** The KYC submit's failures: a redirect (no Location, so not followed), and a failed status whose error body becomes the message. */
class SubmitDepositErrorsTest {
    @Test fun redirectAndErrorBodyBecomeTheMessage() {
        // Consumed in order, one per request: a bare 302, a 500 with a text body, and a 500 with
        // no body.
        val answers = ArrayDeque(listOf(302 to "", 500 to "KYC window closed", 500 to ""))
        // Port 0 asks the OS for a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            val (code, body) = answers.removeFirst()
            // A length of -1 tells HttpServer that no body follows; otherwise the exact byte count
            // is sent.
            it.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            it.responseBody.use { out -> out.write(body.toByteArray()) }
        }
        server.start()
        try {
            val service = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
            val repository = ApiRepository(SuspendApiWrapper(service))
            val text = "x".toRequestBody("text/plain".toMediaType())
            val image = MultipartBody.Part.createFormData("front_image", "f.jpg", byteArrayOf(1).toRequestBody())
            val messages = List(3) {
                // Each call consumes one scripted answer and the failure's message is collected;
                // an empty error body gives an empty message.
                runBlocking { repository.submitDeposit("t", text, text, text, image, image) }.exceptionOrNull()?.message
            }
            assertEquals(listOf("Server redirect detected. Check API endpoint URL.", "KYC window closed", ""), messages)
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the server
            // running.
            server.stop(0)
        }
    }
}
