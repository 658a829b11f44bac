/*
 * Reads the pending deposit from the stored connect once in onCreate and shows its method, amount
 * and creation time, or a placeholder when there is none. It makes no network call.
 */
package com.soltetia.network.deposit

import android.os.Bundle
import android.widget.TextView
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BaseActivity

/** The deposit under review, as the stored connect holds it. */
class ActivityDepositProcessing : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_processing)

        // The value is read once, so a connect saved later does not appear until the activity is
        // recreated. Date takes milliseconds, so a createdAt of 90 becomes Date(90000).
        val deposit = MyApp.getInstance().getConnect().pendingDepositDetail
        // createdAt is in seconds.
        findViewById<TextView>(R.id.tvDepositDetail).text = if (deposit == null) "No pending deposit" else
            "Method: ${deposit.method}\nAmount: Rs ${deposit.amount}\nDate: " +
                SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(Date(deposit.createdAt * 1000L))
    }
}
