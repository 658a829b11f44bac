package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * version alone has no default; connect stays null unless supplied.
 */
data class Start(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("version")
    val version: Int,
    @SerializedName("link")
    val link: String = "",
    @SerializedName("connect")
    val connect: Connect? = null
)
