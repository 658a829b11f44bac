package unnamed

import com.google.gson.annotations.SerializedName
import com.soltetia.network.model.Connect
import com.soltetia.network.model.KYCResponse
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

typealias ss1 = SerializedName
typealias JsonKey = SerializedName
typealias Deposit = RequestBody
typealias DepositDetails = MultipartBody.Part
typealias on1 = RequestBody
typealias ja1 = MultipartBody.Part
typealias OrderRepository = ApiRepository

/** A failed call, as SuspendApiWrapper returns it. */
class ApiFailure(val error: Throwable)

val <T> Response<T>.head: okhttp3.Response get() = raw()
val okhttp3.Response.statusCode: Int get() = code
val <T> Response<T>.data: T? get() = body()
val <T> Response<T>.errorBody: ResponseBody? get() = errorBody()

/**
 * SuspendApiWrapper's calls under the names the screens use, each as a Result.
 */
class ApiRepository(val api: SuspendApiWrapper) {

    suspend fun fetchStart(token: String): Result<Start> = result(api.invokeRequestA(token))

    suspend fun login(googleIdToken: String): Result<Start> = result(api.invokeRequestB(googleIdToken))

    suspend fun onboard(token: String): Result<SimpleResponse> = result(api.invokeRequestC(token))

    suspend fun whatsappLink(token: String): Result<SimpleResponse> = result(api.invokeRequestD(token))

    suspend fun setNotification(token: String, enabled: Int): Result<SimpleResponse> =
        result(api.invokeRequestE(token, enabled))

    suspend fun whatsappVerify(token: String): Result<Start> = result(api.invokeRequestF(token))

    suspend fun pinLogin(token: String, pin: String): Result<Start> = result(api.invokeRequestG(token, pin))

    suspend fun forgotPin(token: String): Result<SimpleResponse> = result(api.invokeRequestH(token))

    suspend fun submitDeposit(
        token: String, name: on1, dob: on1, cnic: on1, frontImage: ja1, backImage: ja1
    ): Result<KYCResponse> = result(api.submitDeposit(token, name, dob, cnic, frontImage, backImage))

    suspend fun resetPin(token: String, pin: String): Result<Start> = result(api.invokeRequestJ(token, pin))

    suspend fun updateToken(token: String, fcmToken: String): Result<SimpleResponse> =
        result(api.invokeRequestK(token, fcmToken))

    suspend fun setPin(token: String, pin: String, confirmPin: String): Result<Start> =
        result(api.invokeRequestL(token, pin, confirmPin))

    /** A success status with a null body is a success with no Connect; the order flow reports it. */
    suspend fun submitOrder(token: String, method: on1, amount: on1, proofImage: ja1): Result<Connect?> = try {
        val response = api.service.submitOrder(token, method, amount, proofImage)
        if (response.isSuccessful) Result.success(response.body()) else Result.failure(Exception("Failed"))
    } catch (e: Exception) {
        if (e is CancellationException) throw e else Result.failure(e)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> result(value: Any): Result<T> =
        if (value is ApiFailure) Result.failure(value.error) else Result.success(value as T)
}
