package com.soltetia.network.model

import unnamed.ss1

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. A field left
 * unset keeps its default: notification starts true, and the two detail objects start null. Only
 * pendingDeposit and pendingDepositDetail are var, so they can change after construction. Because
 * they feed the generated equals and hashCode, changing them alters both.
 */
data class Connect(
    @field:ss1("status")
    val status: Int = 0,
    @field:ss1("message")
    val message: String = "",
    @field:ss1("user")
    val userId: String = "",
    @field:ss1("name")
    val name: String = "",
    @field:ss1("email")
    val email: String = "",
    @field:ss1("location")
    val location: String = "",
    @field:ss1("notification")
    val notification: Boolean = true,
    @field:ss1("kyc_verified")
    val kycVerified: Boolean = false,
    @field:ss1("kyc_status")
    val kycStatus: String = "",
    @field:ss1("pending_kyc_detail")
    val pendingKYCDetail: PendingKYC? = null,
    @field:ss1("pin_required")
    val pinRequired: Boolean = false,
    @field:ss1("whatsapp_verified")
    val whatsappVerified: Boolean = false,
    @field:ss1("whatsapp_number")
    val whatsappNumber: String = "",
    @field:ss1("supportPrice")
    val supportPrice: Int = 0,
    @field:ss1("supportEnabled")
    val supportEnabled: Boolean = false,
    @field:ss1("guideCompleted")
    val guideCompleted: Boolean = false,
    @field:ss1("guideVideo")
    val guideVideo: String = "",
    @field:ss1("tickerData")
    val tickerData: List<String> = emptyList(),
    /* Links setup */
    @field:ss1("whatsAppLink")
    val whatsAppLink: String = "",
    @field:ss1("whatsAppChannelLink")
    val whatsAppChannelLink: String = "",
    @field:ss1("supportEmail")
    val supportEmail: String = "",
    @field:ss1("homeLink")
    val homeLink: String = "",
    @field:ss1("faqLink")
    val faqLink: String = "",
    @field:ss1("privacyLink")
    val privacyLink: String = "",
    @field:ss1("agreementLink")
    val agreementLink: String = "",
    @field:ss1("termsLink")
    val termsLink: String = "",
    @field:ss1("secpLink")
    val secpLink: String = "",
    @field:ss1("fbrLink")
    val fbrLink: String = "",
    @field:ss1("pendingDeposit")
    var pendingDeposit: Boolean = false,
    @field:ss1("pending_deposit_detail")
    var pendingDepositDetail: PendingDeposit? = null,
    @field:ss1("jazzcash_title")
    val jazzCashTitle: String = "",
    @field:ss1("jazzcash_till")
    val jazzCashTill: String = ""


)
