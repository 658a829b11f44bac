/*
 * Shows the signed-in account from the stored connect. From here the user can toggle
 * notifications, open KYC or reset PIN, or open any Connect link in ActivityURL. refresh() fetches
 * the start state with MyApp.token, saves its connect, and then redraws from the store whether the
 * fetch worked or not. Link clicks call currentConnect() when tapped, so they use the latest saved
 * connect. refresh() shows the loading dialog held by commonDialogs, and dismissLoading() closes
 * it.
 */
package com.soltetia.network.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import com.soltetia.network.model.Connect
import com.soltetia.network.splash.ActivityKYC
import com.soltetia.network.splash.ActivityResetPin
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.MainViewModel
import unnamed.RetrofitBuilder
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper
import unnamed.ThrowableUtils

/**
 * Home (UiEventCollector case 2): the account, the notification switch, and the way into KYC,
 * reset PIN and the Connect links. The first state (Loading) makes the collector call refresh().
 */
class ActivityHome : BaseActivity() {

    /**
     * Looks up its views on construction, so it must be built after setContentView. A missing id
     * makes the non-null fields throw.
     */
    class Binding(activity: Activity) {
        val tvName: TextView = activity.findViewById(R.id.tvName)
        val switchNotifications: CompoundButton = activity.findViewById(R.id.switchNotifications)
    }

    lateinit var binding: Binding
    lateinit var viewModel: MainViewModel
    lateinit var commonDialogs: RetrofitBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        binding = Binding(this)
        commonDialogs = RetrofitBuilder(this)
        viewModel = MainViewModel(SuspendApiWrapper(AppContainer.createService()))
        // Draws the stored connect at once, before any network result arrives.
        show(currentConnect())
        // A click is the user's toggle; the collector's own flip-back does not click.
        binding.switchNotifications.setOnClickListener { viewModel.setNotification(binding.switchNotifications.isChecked) }
        findViewById<View>(R.id.btnKyc).setOnClickListener { startActivity(Intent(this, ActivityKYC::class.java)) }
        findViewById<View>(R.id.btnResetPin).setOnClickListener { startActivity(Intent(this, ActivityResetPin::class.java)) }
        // Pairs each button id with a Connect property reference. link.get reads that property on
        // the connect current at tap time, so btnFaq opens faqLink.
        listOf(
            R.id.btnHomeLink to Connect::homeLink, R.id.btnFaq to Connect::faqLink,
            R.id.btnPrivacy to Connect::privacyLink, R.id.btnAgreement to Connect::agreementLink,
            R.id.btnTerms to Connect::termsLink, R.id.btnSecp to Connect::secpLink, R.id.btnFbr to Connect::fbrLink,
        ).forEach { (id, link) ->
            findViewById<View>(id).setOnClickListener {
                startActivity(Intent(this, ActivityURL::class.java).putExtra("url", link.get(currentConnect())))
            }
        }
        lifecycleScope.launch { StartupFlowLambda(2, this@ActivityHome).invoke(null) }
    }

    /** Reloads the start and shows its connect; posts no state (the collector calls this on Loading). */
    fun refresh() {
        // When canProceed() is false, nothing happens: no dialog and no request.
        if (!viewModel.canProceed()) return
        commonDialogs.showLoadingDialog()
        lifecycleScope.launch {
            // onSuccess saves only when the start carries a connect. A null connect leaves the
            // stored one in place.
            viewModel.repository.fetchStart(MyApp.token)
                .onSuccess { start -> start.connect?.let { MyApp.getInstance().saveConnect(it) } }
                .onFailure { ThrowableUtils.showMessage(this@ActivityHome, it.message ?: "Failed", false) }
            // Runs after either outcome, so the dialog closes and the screen redraws from the
            // store even after a failure.
            dismissLoading()
            show(currentConnect())
        }
    }

    fun dismissLoading() = commonDialogs.dismissLoadingDialog()

    private fun show(connect: Connect) {
        binding.tvName.text = "${connect.name}\n${connect.email}"
        binding.switchNotifications.isChecked = connect.notification
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
    }

    companion object {
        @JvmStatic
        fun currentConnect(): Connect = MyApp.getInstance().getConnect()
    }
}
