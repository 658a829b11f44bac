/*
 * The launcher screen. It starts the StartupFlowLambda on its lifecycle scope and then asks
 * StartViewModel to load. checkUpdate picks the route. A newer server version shows the update
 * dialog, and a signed-out user goes to login. A signed-in user goes to WhatsApp verification, PIN
 * login or home, according to the stored connect. Every route finishes this activity, the update
 * path through the dialog's callback, so back does not return to the splash.
 */
package com.soltetia.network.splash

import android.content.Intent
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope
import com.soltetia.network.R
import com.soltetia.network.helper.MyApp
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.HomeNavigator
import unnamed.RetrofitBuilder
import unnamed.SplashDialogs
import unnamed.StartViewModel
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper

/** The launcher: asks the server for the start state and routes (UiEventCollector case 7). */
class ActivitySplash : BaseActivity() {

    lateinit var viewModel: StartViewModel
    lateinit var commonDialogs: RetrofitBuilder
    lateinit var splashDialogs: SplashDialogs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        commonDialogs = RetrofitBuilder(this)
        splashDialogs = SplashDialogs(this, commonDialogs)
        viewModel = StartViewModel(SuspendApiWrapper(AppContainer.createService()))
        lifecycleScope.launch { StartupFlowLambda(6, this@ActivitySplash).invoke(null) }
        viewModel.load()
    }

    fun openLogin() {
        startActivity(Intent(this, ActivityLogin::class.java))
        finish()
    }

    /**
     * A server version above this app's asks for the update (opening [link]); otherwise a signed-in
     * user goes where the login's status 1 sends them, and anyone else to login.
     */
    fun checkUpdate(version: Int, link: String, loggedIn: Boolean) {
        // The installed version code is read as a Long and compared with the server's Int. For
        // example, server 12 against installed 11 asks for the update.
        val current = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        if (version > current) {
            // Returns without finishing, because the dialog's callback does the finish.
            splashDialogs.showUpdate(link) { finish() }
            return
        }
        // openLogin already finishes, so returning here skips the finish below.
        if (!loggedIn) return openLogin()
        val connect = MyApp.getInstance().getConnect()
        // Order matters: an unverified WhatsApp comes before a required PIN, and reaching home
        // needs both checks to pass.
        when {
            !connect.whatsappVerified -> startActivity(Intent(this, ActivityWhatsapp::class.java))
            connect.pinRequired -> startActivity(Intent(this, ActivityPinLogin::class.java))
            else -> HomeNavigator.openHome(this)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
        splashDialogs.dismiss()
    }
}
