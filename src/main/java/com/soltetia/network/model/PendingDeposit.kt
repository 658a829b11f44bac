/*
 * Describes one pending deposit. Only amount has a default, so method and createdAt must always be
 * supplied.
 */
package com.soltetia.network.model

import unnamed.JsonKey

data class PendingDeposit(
    @JsonKey("method")
    val method: String,
    @JsonKey("amount")
    val amount: Int = 0,
    @JsonKey("createdAt")
    val createdAt: Int
)
