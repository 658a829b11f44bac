package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * method and createdAt have no default; amount falls back to 0.
 */
data class PendingDeposit(
    @SerializedName("method")
    val method: String,
    @SerializedName("amount")
    val amount: Int = 0,
    @SerializedName("createdAt")
    val createdAt: Int
)
