package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * status and message are required; notification defaults to true, not false.
 */
data class SimpleResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("notification")
    val notification: Boolean = true
)
