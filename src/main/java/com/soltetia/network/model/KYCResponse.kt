/*
 * Carries a KYC status reply, and JsonKey ties each property to a JSON key.
 */
package com.soltetia.network.model

import unnamed.JsonKey

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class KYCResponse(
    @JsonKey("status")
    val status: Int = 0,
    @JsonKey("message")
    val message: String = "",
    @JsonKey("kyc_status")
    val kycStatus: String = "",
    @JsonKey("pending_kyc_detail")
    val pendingKYCDetail: PendingKYC? = null
)
