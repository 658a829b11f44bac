/*
 * Wraps SuspendApiWrapper's calls as Kotlin Results. Each method passes the wrapper's return value
 * to result(), which turns an ApiFailure into a failure and anything else into a success of the
 * declared type. submitOrder instead calls the ApiService directly, so it checks the HTTP status
 * itself and catches exceptions. It rethrows cancellation so that coroutine cancellation still
 * propagates. JsonKey is another name for Gson's SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.soltetia.network.model.Connect
import com.soltetia.network.model.KYCResponse
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MultipartBody
import okhttp3.RequestBody

typealias JsonKey = SerializedName

/** A failed call, as SuspendApiWrapper returns it. */
class ApiFailure(val error: Throwable)

/**
 * SuspendApiWrapper's calls under the names the screens use, each as a Result.
 */
class ApiRepository(val api: SuspendApiWrapper) {

    suspend fun fetchStart(token: String): Result<Start> = result(api.fetchStart(token))

    suspend fun login(googleIdToken: String): Result<Start> = result(api.login(googleIdToken))

    suspend fun onboard(token: String): Result<SimpleResponse> = result(api.onboard(token))

    suspend fun whatsappLink(token: String): Result<SimpleResponse> = result(api.whatsappLink(token))

    suspend fun setNotification(token: String, enabled: Int): Result<SimpleResponse> =
        result(api.setNotification(token, enabled))

    suspend fun whatsappVerify(token: String): Result<Start> = result(api.whatsappVerify(token))

    suspend fun pinLogin(token: String, pin: String): Result<Start> = result(api.pinLogin(token, pin))

    suspend fun forgotPin(token: String): Result<SimpleResponse> = result(api.forgotPin(token))

    suspend fun submitDeposit(
        token: String, name: RequestBody, dob: RequestBody, cnic: RequestBody, frontImage: MultipartBody.Part, backImage: MultipartBody.Part
    ): Result<KYCResponse> = result(api.submitDeposit(token, name, dob, cnic, frontImage, backImage))

    suspend fun resetPin(token: String, pin: String): Result<Start> = result(api.resetPin(token, pin))

    suspend fun updateToken(token: String, fcmToken: String): Result<SimpleResponse> =
        result(api.updateToken(token, fcmToken))

    suspend fun setPin(token: String, pin: String, confirmPin: String): Result<Start> =
        result(api.setPin(token, pin, confirmPin))

    /** A success status with a null body is a success with no Connect; the order flow reports it. */
    suspend fun submitOrder(token: String, method: RequestBody, amount: RequestBody, proofImage: MultipartBody.Part): Result<Connect?> = try {
        val response = api.service.submitOrder(token, method, amount, proofImage)
        // A non-2xx status becomes a plain Exception with the message Failed, without the status
        // code or error body.
        if (response.isSuccessful) Result.success(response.body()) else Result.failure(Exception("Failed"))
    } catch (e: Exception) {
        // CancellationException is rethrown so that a cancelled scope stops, instead of reporting
        // a failed order.
        if (e is CancellationException) throw e else Result.failure(e)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> result(value: Any): Result<T> =
        if (value is ApiFailure) Result.failure(value.error) else Result.success(value as T)
}
