/*
 * Shows the stored connect's KYC status. When a pending KYC exists, it also shows that record's
 * name, date of birth, CNIC and submission time; otherwise it shows a placeholder. Everything is
 * read once in onCreate, with no network call.
 */
package com.soltetia.network.splash

import android.os.Bundle
import android.widget.TextView
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BaseActivity

/** The KYC under review, as the stored connect holds it. */
class ActivityKYCProcessing : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc_processing)

        val connect = MyApp.getInstance().getConnect()
        // This time goes to Date without scaling, so a createdAt of 90000 shows 90 seconds after
        // the epoch.
        val kyc = connect.pendingKYCDetail
        findViewById<TextView>(R.id.tvKycStatus).text = connect.kycStatus
        // createdAt is in milliseconds.
        findViewById<TextView>(R.id.tvKycDetail).text = if (kyc == null) "No KYC submitted" else
            "Name: ${kyc.name}\nDate of birth: ${kyc.dob}\nCNIC: ${kyc.cnic}\nSubmitted: " +
                SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(Date(kyc.createdAt))
    }
}
