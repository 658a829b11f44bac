/*
 * Drives WhatsApp verification with a view model built with the api wrapper and 1. The open button
 * requests the verification link through sendLink. The check button sends whatsappVerify and wraps
 * the result as KycEvent.PinResult. hideLoading and showError let other code close the loading
 * dialog, or show a message and then close every dialog. Both dialog helpers are closed in
 * onDestroy.
 */
package com.soltetia.network.splash

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.DepositScope
import unnamed.KycEvent
import unnamed.RetrofitBuilder
import unnamed.SplashDialogs
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper
import unnamed.ThrowableUtils

/** WhatsApp verification: open the server's link in WhatsApp, then check (UiEventCollector case 8). */
class ActivityWhatsapp : BaseActivity() {

    lateinit var viewModel: DepositScope
    lateinit var commonDialogs: RetrofitBuilder
    lateinit var splashDialogs: SplashDialogs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whatsapp)
        commonDialogs = RetrofitBuilder(this)
        // SplashDialogs is given commonDialogs, so commonDialogs has to be created first.
        splashDialogs = SplashDialogs(this, commonDialogs)
        viewModel = DepositScope(SuspendApiWrapper(AppContainer.createService()), 1)
        lifecycleScope.launch { StartupFlowLambda(7, this@ActivityWhatsapp).invoke(null) }
        findViewById<View>(R.id.btnOpenWhatsapp).setOnClickListener { startWhatsapp() }
        findViewById<View>(R.id.btnCheck).setOnClickListener {
            viewModel.send({ whatsappVerify(MyApp.token) }) { KycEvent.PinResult(it) }
        }
    }

    /** Asks for the verification link; status 1 carries it in the message. */
    fun startWhatsapp() {
        viewModel.sendLink { whatsappLink(MyApp.token) }
    }

    fun hideLoading() = commonDialogs.dismissLoadingDialog()

    fun showError(message: String) {
        ThrowableUtils.showMessage(this, message, false)
        // The message is shown first, and then every dialog closes, including a loading dialog
        // that is still open.
        commonDialogs.dismissAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
        splashDialogs.dismiss()
    }
}
