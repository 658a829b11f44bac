/*
 * Models a start reply whose property names map to JSON keys through JsonKey.
 */
package com.soltetia.network.model

import unnamed.JsonKey

/**
 * version is the only property without a default, and connect stays null unless one is given.
 */
data class Start(
    @JsonKey("status")
    val status: Int = 0,
    @JsonKey("message")
    val message: String = "",
    @JsonKey("version")
    val version: Int,
    @JsonKey("link")
    val link: String = "",
    @JsonKey("connect")
    val connect: Connect? = null
)
