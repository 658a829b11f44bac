/*
 * Runs one of three background jobs chosen by caseId, taking its inputs from the untyped payload,
 * extra, extraB and target fields and casting each to the type its case needs. Case 0 decodes
 * base64 text into a file in the public Downloads folder and reports success or failure through
 * DownloadResultTask on the main dispatcher. Case 1 submits an order through the view model's
 * repository and publishes progress and outcome states to its uiState. Any other case performs an
 * HTTPS GET and passes the parsed JSON to one callback or an error message to another. When
 * invoke() returns normally, its result is Unit.
 */
package unnamed

import android.os.Environment
import android.util.Base64
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityURL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Date
import java.util.LinkedHashMap
import javax.net.ssl.HttpsURLConnection

class CoroutineTask(
    val caseId: Int,
    val payload: Any?,
    val extra: Any?,
    val extraB: Any?,
    val target: Any?
) {

    suspend fun invoke(): Any? {
        when (caseId) {
            0 -> {
                // This cast sits outside the try, so a wrong target type throws out of invoke()
                // instead of being reported as a failed download.
                val uri = target as ActivityURL
                try {
                    val b64String = payload as String

                    // Keeps the text after the data-URL marker; if "base64," is absent,
                    // substringAfter returns the whole string, which is then decoded as is.
                    val base64Data = b64String.substringAfter("base64,")

                    // Invalid base64 makes decode throw IllegalArgumentException, which the catch
                    // below turns into a failure report with code 1.
                    val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
                    // The base name is "download_" followed by the current time in milliseconds,
                    // and createDownloadFileInfo builds the final name from it and the two extra
                    // strings.
                    val filename = ActivityURL.createDownloadFileInfo("download_" + Date().time, extra as String, extraB as String)

                    val downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(downloadsFolder, filename.fileName)

                    // use closes the stream even if write or flush throws; the exception then goes
                    // to the catch.
                    val fos = FileOutputStream(file)
                    fos.use {
                        it.write(decodedBytes)
                        it.flush()
                    }

                    // Code 0 with the file info signals success, while the failure path below
                    // passes the exception with code 1.
                    withContext(Dispatchers.Main) { DownloadResultTask(uri, filename, null, 0).invoke() }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { DownloadResultTask(uri, e, null, 1).invoke() }
                }
            }
            1 -> {
                val context = payload as OrderViewModel
                val pendingResult = context.uiState

                // The checks run in this order, so an offline device gets NoConnectionState before
                // the restriction is checked; only when both pass is LoadingState set ahead of the
                // request.
                if (!ConnectionCheck.isConnected()) {
                    pendingResult.value = NoConnectionState
                } else if (ConnectionCheck.isRestricted()) {
                    pendingResult.value = RestrictedState()
                } else {
                    pendingResult.value = LoadingState
                    try {
                        val api = context.repository
                        val result = api.submitOrder(
                            MyApp.token,
                            extra as RequestBody,
                            extraB as RequestBody,
                            target as MultipartBody.Part
                        )

                        if (result.isSuccess) {
                            val connect = result.getOrNull()
                            if (connect == null) {
                                // A success carrying null has no exception, so exceptionOrNull()
                                // is null and the message falls back to "Server Error".
                                val errorMsg = result.exceptionOrNull()?.message ?: "Server Error"
                                pendingResult.value = ErrorState(errorMsg)
                            } else if (connect.status == 1 || connect.status == -1) {
                                // Only the pending deposit fields of the stored account are replaced
                                val updatedUser = SessionStore.getInstance().getConnect().copy(
                                    pendingDeposit = connect.pendingDeposit,
                                    pendingDepositDetail = connect.pendingDepositDetail
                                )
                                // Status 1 and -1 both save the updated account before the state
                                // is set; any other status sets ErrorState without touching the
                                // stored session.
                                SessionStore.getInstance().saveConnect(updatedUser)

                                if (connect.status == 1) {
                                    pendingResult.value = SuccessState
                                } else {
                                    pendingResult.value = ErrorState(connect.message)
                                }
                            } else {
                                pendingResult.value = ErrorState(connect.message)
                            }
                        } else {
                            val errorMsg = result.exceptionOrNull()?.message ?: "Failed to submit order"
                            pendingResult.value = ErrorState(errorMsg)
                        }
                    } catch (e: Exception) {
                        // Exceptions from the casts of extra, extraB and target or from
                        // submitOrder land here, since all of them are inside the try.
                        val errorMsg = e.message ?: "An error occurred"
                        pendingResult.value = ErrorState(errorMsg)
                    }
                }
            }
            else -> {
                // This cast is outside the try, so a wrong callback type escapes invoke() rather
                // than being reported through it.
                val callback = target as suspend (String) -> Unit
                var con: HttpsURLConnection? = null
                try {
                    val reqParam = payload as JsonRequest
                    con = JsonRequest.urlOf(reqParam).openConnection() as HttpsURLConnection
                    con.requestMethod = "GET"
                    con.setRequestProperty("Accept", "application/json")

                    // These headers are set after Accept, so an "Accept" entry in this map
                    // replaces the default value, because setRequestProperty overwrites rather
                    // than adds.
                    val headers = extra as LinkedHashMap<String, String>
                    for ((key, value) in headers) {
                        con.setRequestProperty(key, value)
                    }

                    val responseCode = con.responseCode
                    // Only 200 counts as success; 204 or any other code goes to callback as, for
                    // example, "Bad response code: 204".
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        val inputStream = con.inputStream
                        val br = BufferedReader(InputStreamReader(inputStream))
                        val responseStrBuilder = StringBuilder()
                        var inputStr: String?
                        while (br.readLine().also { inputStr = it } != null) {
                            responseStrBuilder.append(inputStr)
                        }
                        br.close()
                        inputStream.close()

                        // A body that is not a JSON object makes JSONObject throw JSONException,
                        // which is reported through callback below.
                        val jsonObject = JSONObject(responseStrBuilder.toString())
                        val onSuccess = extraB as suspend (JSONObject) -> Unit
                        // An exception thrown inside onSuccess is also caught below and passed to
                        // callback.
                        onSuccess(jsonObject)
                    } else {
                        callback("Bad response code: $responseCode")
                    }
                } catch (ex: Exception) {
                    val exeStr = ex.toString()
                    // Falls back to toString() only when the exception has no message.
                    callback(ex.message ?: exeStr)
                } finally {
                    // Closes the connection's socket and streams on every path.
                    con?.disconnect()
                }
            }
        }
        return Unit
    }
}
