/*
 * Collects a deposit amount and a payment-proof image, and shows the JazzCash title and till from
 * the stored connect. It passes both inputs to a CoroutineTask on the OrderViewModel's scope. The
 * picker callback fills proofImage, and send() reads it. send() disables the submit button and
 * only onDepositFailed() turns it back on, so a failed order must reach that method before the
 * user can retry. commonDialogs owns this screen's dialogs, and onDestroy closes all of them.
 */
package com.soltetia.network.deposit

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.CoroutineTask
import unnamed.OrderViewModel
import unnamed.RetrofitBuilder
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper
import unnamed.ThrowableUtils
import unnamed.imagePart
import unnamed.textPart

/** A JazzCash deposit: the amount paid and a picture of the payment as proof. */
class ActivityDeposit : BaseActivity() {

    lateinit var viewModel: OrderViewModel
    lateinit var commonDialogs: RetrofitBuilder
    lateinit var etAmount: EditText
    lateinit var btnProof: TextView
    lateinit var btnSubmit: View
    /**
     * Stays null until the picker returns a uri, and send() refuses to submit while it is null.
     */
    var proofImage: MultipartBody.Part? = null

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the activity starts. A cancelled pick gives a null uri and keeps any earlier proof.
     */
    private val pickProof = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            proofImage = imagePart("proof_image", uri)
            btnProof.text = "Payment proof selected"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        etAmount = findViewById(R.id.etAmount)
        btnProof = findViewById(R.id.btnProof)
        btnSubmit = findViewById(R.id.btnSubmit)
        val connect = MyApp.getInstance().getConnect()
        findViewById<TextView>(R.id.tvJazzCashTitle).text = connect.jazzCashTitle
        findViewById<TextView>(R.id.tvJazzCashTill).text = connect.jazzCashTill

        commonDialogs = RetrofitBuilder(this)
        viewModel = OrderViewModel(SuspendApiWrapper(AppContainer.createService()))
        // Runs on lifecycleScope, so this coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch { StartupFlowLambda(0, this@ActivityDeposit).invoke(null) }

        btnProof.setOnClickListener { pickProof.launch("image/*") }
        btnSubmit.setOnClickListener { start(this) }
    }

    /** Sends the order; also the retry of the no-internet and bot-warning dialogs. */
    fun start(activity: ActivityDeposit) = activity.send()

    private fun send() {
        val amount = etAmount.text.toString().trim()
        val proof = proofImage
        // toIntOrNull turns blank, decimal or overflowing text into 0, so "", "12.5" and "0" are
        // all rejected. For example, " 500 " trims to 500 and passes when a proof is set.
        if ((amount.toIntOrNull() ?: 0) <= 0 || proof == null) {
            ThrowableUtils.showMessage(this, "Enter the amount and pick the payment proof", false)
            return
        }
        // Disabled before the launch so a second tap cannot send a duplicate order.
        btnSubmit.isEnabled = false
        // Runs on the view model's scope rather than lifecycleScope, so the order is tied to the
        // view model and not to this activity's lifecycle.
        viewModel.viewModelScope.launch {
            CoroutineTask(1, viewModel, "JazzCash".textPart(), amount.textPart(), proof).invoke()
        }
    }

    fun onDepositFailed() {
        btnSubmit.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
    }
}
