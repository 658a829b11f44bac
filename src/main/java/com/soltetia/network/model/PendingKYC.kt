package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * All fields default to empty, so createdAt of 0L means unset.
 */
data class PendingKYC(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("dob")
    val dob: String = "",
    @SerializedName("cnic")
    val cnic: String = "",
    @SerializedName("front_image")
    val frontImage: String = "",
    @SerializedName("back_image")
    val backImage: String = "",
    @SerializedName("createdAt")
    val createdAt: Long = 0L
)
