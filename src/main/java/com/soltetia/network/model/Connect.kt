package com.soltetia.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. A field left
 * unset keeps its default: notification starts true, and the two detail objects start null. Only
 * pendingDeposit and pendingDepositDetail are var, so they can change after construction. Because
 * they feed the generated equals and hashCode, changing them alters both.
 */
data class Connect(
    @field:SerializedName("status")
    val status: Int = 0,
    @field:SerializedName("message")
    val message: String = "",
    @field:SerializedName("user")
    val userId: String = "",
    @field:SerializedName("name")
    val name: String = "",
    @field:SerializedName("email")
    val email: String = "",
    @field:SerializedName("location")
    val location: String = "",
    @field:SerializedName("notification")
    val notification: Boolean = true,
    @field:SerializedName("kyc_verified")
    val kycVerified: Boolean = false,
    @field:SerializedName("kyc_status")
    val kycStatus: String = "",
    @field:SerializedName("pending_kyc_detail")
    val pendingKYCDetail: PendingKYC? = null,
    @field:SerializedName("pin_required")
    val pinRequired: Boolean = false,
    @field:SerializedName("whatsapp_verified")
    val whatsappVerified: Boolean = false,
    @field:SerializedName("whatsapp_number")
    val whatsappNumber: String = "",
    @field:SerializedName("supportPrice")
    val supportPrice: Int = 0,
    @field:SerializedName("supportEnabled")
    val supportEnabled: Boolean = false,
    @field:SerializedName("guideCompleted")
    val guideCompleted: Boolean = false,
    @field:SerializedName("guideVideo")
    val guideVideo: String = "",
    @field:SerializedName("tickerData")
    val tickerData: List<String> = emptyList(),
    /* Links setup */
    @field:SerializedName("whatsAppLink")
    val whatsAppLink: String = "",
    @field:SerializedName("whatsAppChannelLink")
    val whatsAppChannelLink: String = "",
    @field:SerializedName("supportEmail")
    val supportEmail: String = "",
    @field:SerializedName("homeLink")
    val homeLink: String = "",
    @field:SerializedName("faqLink")
    val faqLink: String = "",
    @field:SerializedName("privacyLink")
    val privacyLink: String = "",
    @field:SerializedName("agreementLink")
    val agreementLink: String = "",
    @field:SerializedName("termsLink")
    val termsLink: String = "",
    @field:SerializedName("secpLink")
    val secpLink: String = "",
    @field:SerializedName("fbrLink")
    val fbrLink: String = "",
    @field:SerializedName("pendingDeposit")
    var pendingDeposit: Boolean = false,
    @field:SerializedName("pending_deposit_detail")
    var pendingDepositDetail: PendingDeposit? = null,
    @field:SerializedName("jazzcash_title")
    val jazzCashTitle: String = "",
    @field:SerializedName("jazzcash_till")
    val jazzCashTill: String = ""


)
