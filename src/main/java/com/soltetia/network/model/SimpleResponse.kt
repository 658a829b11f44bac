/*
 * Carries a status-and-message reply. status and message are required, while notification defaults
 * to true.
 */
package com.soltetia.network.model

import unnamed.JsonKey

data class SimpleResponse(
    @JsonKey("status")
    val status: Int,
    @JsonKey("message")
    val message: String,
    @JsonKey("notification")
    val notification: Boolean = true
)
