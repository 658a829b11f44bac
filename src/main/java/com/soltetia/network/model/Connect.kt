/*
 * Holds the values of one JSON object: a status code and message, account and verification flags,
 * support settings and a set of link strings. Each property is tied to its JSON key by JsonKey
 * placed on the backing field, and every property has a default value.
 */
package com.soltetia.network.model

import unnamed.JsonKey

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor on the JVM.
 * The JSON keys mix snake_case and camelCase, and several differ from the property name ("user"
 * becomes userId), so renaming a property leaves its key alone, but editing the annotation string
 * changes it. Only pendingDeposit and pendingDepositDetail are var, so they alone can change after
 * construction. notification is the only Boolean that defaults to true.
 */
data class Connect(
    @field:JsonKey("status")
    val status: Int = 0,
    @field:JsonKey("message")
    val message: String = "",
    @field:JsonKey("user")
    val userId: String = "",
    @field:JsonKey("name")
    val name: String = "",
    @field:JsonKey("email")
    val email: String = "",
    @field:JsonKey("location")
    val location: String = "",
    @field:JsonKey("notification")
    val notification: Boolean = true,
    @field:JsonKey("kyc_verified")
    val kycVerified: Boolean = false,
    @field:JsonKey("kyc_status")
    val kycStatus: String = "",
    @field:JsonKey("pending_kyc_detail")
    val pendingKYCDetail: PendingKYC? = null,
    @field:JsonKey("pin_required")
    val pinRequired: Boolean = false,
    @field:JsonKey("whatsapp_verified")
    val whatsappVerified: Boolean = false,
    @field:JsonKey("whatsapp_number")
    val whatsappNumber: String = "",
    @field:JsonKey("supportPrice")
    val supportPrice: Int = 0,
    @field:JsonKey("supportEnabled")
    val supportEnabled: Boolean = false,
    @field:JsonKey("guideCompleted")
    val guideCompleted: Boolean = false,
    @field:JsonKey("guideVideo")
    val guideVideo: String = "",
    @field:JsonKey("tickerData")
    val tickerData: List<String> = emptyList(),
    /* Links setup */
    @field:JsonKey("whatsAppLink")
    val whatsAppLink: String = "",
    @field:JsonKey("whatsAppChannelLink")
    val whatsAppChannelLink: String = "",
    @field:JsonKey("supportEmail")
    val supportEmail: String = "",
    @field:JsonKey("homeLink")
    val homeLink: String = "",
    @field:JsonKey("faqLink")
    val faqLink: String = "",
    @field:JsonKey("privacyLink")
    val privacyLink: String = "",
    @field:JsonKey("agreementLink")
    val agreementLink: String = "",
    @field:JsonKey("termsLink")
    val termsLink: String = "",
    @field:JsonKey("secpLink")
    val secpLink: String = "",
    @field:JsonKey("fbrLink")
    val fbrLink: String = "",
    @field:JsonKey("pendingDeposit")
    var pendingDeposit: Boolean = false,
    @field:JsonKey("pending_deposit_detail")
    var pendingDepositDetail: PendingDeposit? = null,
    @field:JsonKey("jazzcash_title")
    val jazzCashTitle: String = "",
    @field:JsonKey("jazzcash_till")
    val jazzCashTill: String = ""


)
