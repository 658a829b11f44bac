/*
 * Declares the Retrofit endpoints as suspend functions that return Response, so HTTP error codes
 * arrive as status and body rather than as exceptions. Every call except login sends the session
 * token in the token header; login sends an id_token form field instead. Form endpoints pair
 * @FormUrlEncoded with @Field. Uploads use @Multipart with named text parts and prebuilt
 * MultipartBody.Part images.
 */
package unnamed

import com.soltetia.network.model.Connect
import com.soltetia.network.model.KYCResponse
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The backend's requests. The session token travels in the "token" header.
 */
interface ApiService {

    @POST("start")
    suspend fun fetchStart(@Header("token") token: String): Response<Start>

    @FormUrlEncoded
    @POST("login")
    suspend fun login(@Field("id_token") idToken: String): Response<Start>

    @POST("onboard")
    suspend fun onboard(@Header("token") token: String): Response<SimpleResponse>

    @POST("whatsapp/link")
    suspend fun whatsappLink(@Header("token") token: String): Response<SimpleResponse>

    @FormUrlEncoded
    @POST("notification")
    suspend fun setNotification(@Header("token") token: String, @Field("enabled") enabled: Int): Response<SimpleResponse>

    @POST("whatsapp/verify")
    suspend fun whatsappVerify(@Header("token") token: String): Response<Start>

    @FormUrlEncoded
    @POST("pin/login")
    suspend fun pinLogin(@Header("token") token: String, @Field("pin") pin: String): Response<Start>

    @POST("pin/forgot")
    suspend fun forgotPin(@Header("token") token: String): Response<SimpleResponse>

    @Multipart
    @POST("kyc")
    suspend fun submitDeposit(
        @Header("token") token: String,
        @Part("name") name: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("cnic") cnic: RequestBody,
        @Part frontImage: MultipartBody.Part,
        @Part backImage: MultipartBody.Part
    ): Response<KYCResponse>

    @FormUrlEncoded
    @POST("pin/reset")
    suspend fun resetPin(@Header("token") token: String, @Field("pin") pin: String): Response<Start>

    @FormUrlEncoded
    @POST("fcm-token")
    suspend fun updateToken(@Header("token") token: String, @Field("fcm_token") fcmToken: String): Response<SimpleResponse>

    @FormUrlEncoded
    @POST("pin/set")
    suspend fun setPin(
        @Header("token") token: String,
        @Field("pin") pin: String,
        @Field("confirm_pin") confirmPin: String
    ): Response<Start>

    /**
     * Has the same multipart shape as kyc, but the response body is parsed as a Connect.
     */
    @Multipart
    @POST("deposit")
    suspend fun submitOrder(
        @Header("token") token: String,
        @Part("method") method: RequestBody,
        @Part("amount") amount: RequestBody,
        @Part proofImage: MultipartBody.Part
    ): Response<Connect>
}
