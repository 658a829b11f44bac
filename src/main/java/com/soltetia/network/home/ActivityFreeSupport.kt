/*
 * Shows three contact rows filled from the stored connect: two WhatsApp links and a support email.
 * Each row opens its target with an ACTION_VIEW intent. showLink hides a row whose value is empty,
 * and it turns a missing handler into a message instead of a crash. The email row gets a mailto:
 * prefix so that a mail app receives it.
 */
package com.soltetia.network.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import unnamed.BaseActivity
import unnamed.ThrowableUtils

/** The free path: the community's WhatsApp group and channel and the support email. */
class ActivityFreeSupport : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_support)

        val connect = MyApp.getInstance().getConnect()
        showLink(R.id.rowWhatsAppGroup, R.id.tvWhatsAppGroup, connect.whatsAppLink, connect.whatsAppLink)
        showLink(R.id.rowWhatsAppChannel, R.id.tvWhatsAppChannel, connect.whatsAppChannelLink, connect.whatsAppChannelLink)
        showLink(R.id.rowSupportEmail, R.id.tvSupportEmail, connect.supportEmail, "mailto:" + connect.supportEmail)
    }

    /** A row shows [value] and opens [link]; it is hidden when the connect has no value. */
    private fun showLink(rowId: Int, valueId: Int, value: String, link: String) {
        val row = findViewById<View>(rowId)
        // GONE rather than INVISIBLE, so an empty row also gives up its space, and a gone view
        // receives no clicks.
        row.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(valueId).text = value
        row.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: ActivityNotFoundException) {
                ThrowableUtils.showMessage(this, "No app can open $value", false)
            }
        }
    }
}
