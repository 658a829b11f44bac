/*
 * Sends a new PIN with resetPin, wrapping the result as KycEvent.PinResult, and can request the
 * forgot-PIN link through sendLink. hideLoading, clearPinInput and onResetSuccess let other code
 * close the loading dialog, empty the field or close all dialogs. The activity itself stays open
 * after success.
 */
package com.soltetia.network.splash

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.DepositScope
import unnamed.KycEvent
import unnamed.RetrofitBuilder
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper

/** Reset PIN (UiEventCollector case 6): the WhatsApp link on request, then the new PIN. */
class ActivityResetPin : BaseActivity() {

    lateinit var viewModel: DepositScope
    lateinit var commonDialogs: RetrofitBuilder
    lateinit var etPin: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pin)
        etPin = findViewById(R.id.etPin)
        commonDialogs = RetrofitBuilder(this)
        viewModel = DepositScope(SuspendApiWrapper(AppContainer.createService()), 3)
        lifecycleScope.launch { StartupFlowLambda(5, this@ActivityResetPin).invoke(null) }
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            // Read at tap time and untrimmed, so the PIN sent is exactly what the field holds.
            val pin = etPin.text.toString()
            viewModel.send({ resetPin(MyApp.token, pin) }) { KycEvent.PinResult(it) }
        }
        findViewById<View>(R.id.tvForgotPin).setOnClickListener {
            viewModel.sendLink { forgotPin(MyApp.token) }
        }
    }

    fun hideLoading() = commonDialogs.dismissLoadingDialog()

    fun clearPinInput() = etPin.text.clear()

    /**
     * Only the dialogs close. Unlike PIN login, this does not finish the activity.
     */
    fun onResetSuccess() = commonDialogs.dismissAll()

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
    }
}
