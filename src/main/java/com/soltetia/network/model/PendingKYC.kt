/*
 * Holds the details of one pending KYC submission, and JsonKey ties each property to a JSON key.
 */
package com.soltetia.network.model

import unnamed.JsonKey

/**
 * Every property defaults to an empty string or zero, so a no-argument instance is possible.
 * createdAt is a Long here, while PendingDeposit uses an Int.
 */
data class PendingKYC(
    @JsonKey("name")
    val name: String = "",
    @JsonKey("dob")
    val dob: String = "",
    @JsonKey("cnic")
    val cnic: String = "",
    @JsonKey("front_image")
    val frontImage: String = "",
    @JsonKey("back_image")
    val backImage: String = "",
    @JsonKey("createdAt")
    val createdAt: Long = 0L
)
