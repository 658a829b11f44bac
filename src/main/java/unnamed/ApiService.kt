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
    suspend fun invokeRequestA(@Header("token") token: String): Response<Start>

    @FormUrlEncoded
    @POST("login")
    suspend fun invokeRequestB(@Field("id_token") idToken: String): Response<Start>

    @POST("onboard")
    suspend fun invokeRequestC(@Header("token") token: String): Response<SimpleResponse>

    @POST("whatsapp/link")
    suspend fun invokeRequestD(@Header("token") token: String): Response<SimpleResponse>

    @FormUrlEncoded
    @POST("notification")
    suspend fun invokeRequestE(@Header("token") token: String, @Field("enabled") enabled: Int): Response<SimpleResponse>

    @POST("whatsapp/verify")
    suspend fun invokeRequestF(@Header("token") token: String): Response<Start>

    @FormUrlEncoded
    @POST("pin/login")
    suspend fun invokeRequestG(@Header("token") token: String, @Field("pin") pin: String): Response<Start>

    @POST("pin/forgot")
    suspend fun invokeRequestH(@Header("token") token: String): Response<SimpleResponse>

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
    suspend fun invokeRequestJ(@Header("token") token: String, @Field("pin") pin: String): Response<Start>

    @FormUrlEncoded
    @POST("fcm-token")
    suspend fun invokeRequestK(@Header("token") token: String, @Field("fcm_token") fcmToken: String): Response<SimpleResponse>

    @FormUrlEncoded
    @POST("pin/set")
    suspend fun invokeRequestL(
        @Header("token") token: String,
        @Field("pin") pin: String,
        @Field("confirm_pin") confirmPin: String
    ): Response<Start>

    @Multipart
    @POST("deposit")
    suspend fun submitOrder(
        @Header("token") token: String,
        @Part("method") method: RequestBody,
        @Part("amount") amount: RequestBody,
        @Part proofImage: MultipartBody.Part
    ): Response<Connect>
}
