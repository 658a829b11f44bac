/*
 * Handles PIN entry through a view model that offers send and sendLink. submit() picks the request
 * by whether the confirm row is visible: setPin with both fields when it is, and pinLogin
 * otherwise. Both results are wrapped as KycEvent.PinResult. The forgot-PIN link calls forgotPin
 * through sendLink. hideLoading, clearPinInput and onLoginSuccess let callers drive the screen,
 * and onLoginSuccess closes all dialogs and finishes the activity.
 */
package com.soltetia.network.splash

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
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

/**
 * PIN login (UiEventCollector case 5). "Forgot PIN" sends the WhatsApp link and turns the screen
 * into new-PIN entry (the confirm row shows); submit then sets the new PIN.
 */
class ActivityPinLogin : BaseActivity() {

    /**
     * Must be built after setContentView, because a lookup that finds no view makes the non-null
     * fields throw.
     */
    class Binding(activity: Activity) {
        val tvTitle: TextView = activity.findViewById(R.id.tvTitle)
        val etPin: EditText = activity.findViewById(R.id.etPin)
        val layoutConfirmPin: View = activity.findViewById(R.id.layoutConfirmPin)
        val etConfirmPin: EditText = activity.findViewById(R.id.etConfirmPin)
        val tvForgotPin: View = activity.findViewById(R.id.tvForgotPin)
    }

    lateinit var binding: Binding
    lateinit var viewModel: DepositScope
    lateinit var commonDialogs: RetrofitBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_login)
        binding = Binding(this)
        commonDialogs = RetrofitBuilder(this)
        viewModel = DepositScope(SuspendApiWrapper(AppContainer.createService()), 2)
        lifecycleScope.launch { StartupFlowLambda(4, this@ActivityPinLogin).invoke(null) }
        findViewById<View>(R.id.btnSubmit).setOnClickListener { submit() }
        binding.tvForgotPin.setOnClickListener {
            // forgotPin is resolved against the lambda's receiver, not this activity, and sendLink
            // runs it.
            viewModel.sendLink { forgotPin(MyApp.token) }
        }
    }

    private fun submit() {
        // Not trimmed, so any spaces are sent as part of the PIN.
        val pin = binding.etPin.text.toString()
        val confirm = binding.etConfirmPin.text.toString()
        // The confirm row's visibility is the screen's only mode flag. Showing the row switches
        // submit from login to setting a new PIN.
        if (binding.layoutConfirmPin.visibility == View.VISIBLE) {
            viewModel.send({ setPin(MyApp.token, pin, confirm) }) { KycEvent.PinResult(it) }
        } else {
            viewModel.send({ pinLogin(MyApp.token, pin) }) { KycEvent.PinResult(it) }
        }
    }

    fun hideLoading() = commonDialogs.dismissLoadingDialog()

    fun clearPinInput() {
        binding.etPin.text.clear()
        binding.etConfirmPin.text.clear()
    }

    fun onLoginSuccess() {
        // Dialogs are closed before finish so that none stays on screen while the activity closes.
        commonDialogs.dismissAll()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
    }
}
