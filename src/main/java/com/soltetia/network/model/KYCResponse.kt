package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an empty instance can be built.
 */
data class KYCResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("kyc_status")
    val kycStatus: String = "",
    @SerializedName("pending_kyc_detail")
    val pendingKYCDetail: PendingKYC? = null
)
