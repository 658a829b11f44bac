/*
 * Runs a sign-in screen that gets a Google ID token from the Credential Manager and hands it to a
 * view model for login. onCreate builds the credential wrapper, repository, dialog helpers and
 * view model, starts collecting view model state, then calls startSignIn. startSignIn checks
 * connectivity and the device before wiring the Google button. A tap runs fetchGoogleCredential,
 * which passes a parsed token to submitToken or, on any failure, dismisses dialogs, shows a toast
 * and sets the button enabled at full alpha. The same dialog helpers are used on every path and
 * are dismissed again in onDestroy.
 */
package com.soltetia.network.splash

import android.os.Bundle
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.soltetia.network.R
import com.soltetia.network.model.Start
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.CredentialManagerWrapper
import unnamed.DepositScope
import unnamed.DeviceUtils
import unnamed.KycEvent
import unnamed.ActivityLoginBinding
import unnamed.RetrofitBuilder
import unnamed.SplashDialogs
import unnamed.SuspendApiWrapper
import unnamed.ThrowableUtils
import unnamed.UiEventCollector

class ActivityLogin : BaseActivity() {

    lateinit var binding: ActivityLoginBinding
    lateinit var viewModel: DepositScope
    lateinit var commonDialogs: RetrofitBuilder
    lateinit var splashDialogs: SplashDialogs
    lateinit var credentialManager: CredentialManagerWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        credentialManager = CredentialManagerWrapper(17)
        val repository = SuspendApiWrapper(AppContainer.createService())
        commonDialogs = RetrofitBuilder(this)
        splashDialogs = SplashDialogs(this)
        viewModel = DepositScope(repository, 0)
        // splashDialogs is given this same commonDialogs instance, so both helpers work on one set
        // of dialogs.
        splashDialogs.commonDialogs = commonDialogs

        // Collection starts before startSignIn so that login posts reach the screen, and it stops
        // when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch { initAppBlock(this@ActivityLogin) }
        startSignIn()
    }

    fun startSignIn() {
        // Clears dialogs left from an earlier pass, since the no-internet retry calls this method
        // again.
        commonDialogs.dismissAll()
        splashDialogs.dismiss()

        if (!DeviceUtils.hasInternetConnection()) {
            // The first action reruns every check. The second closes the whole task through
            // finishAffinity.
            commonDialogs.showNoInternet(
                {
                    startSignIn()
                },
                {
                    finishAffinity()
                }
            )
        } else if (DeviceUtils.isDeviceSuspicious()) {
            // A flagged device gets only this warning, which finishes the activity, and the button
            // gets no listener.
            commonDialogs.showBotWarning {
                finish()
            }
        } else {
            // The listener is attached only when both checks pass. Each tap launches its own
            // coroutine.
            binding.btnGoogle.setOnClickListener {
                lifecycleScope.launch {
                    fetchGoogleCredential()
                }
            }
        }
    }

    suspend fun fetchGoogleCredential() {
        // On success this dialog stays up. Each failure branch below removes it with dismissAll.
        commonDialogs.showLoadingDialog()
        val serverClientId = getString(R.string.g_server_client_id)

        // require runs before the try, so an empty ID throws IllegalArgumentException out of this
        // method instead of reaching the toast handlers.
        require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }

        val googleIdOption= GetSignInWithGoogleOption.Builder(serverClientId).build()
        val request = GetCredentialRequest(listOf(googleIdOption))

        try {
            val response = credentialManager.getCredential(this, request)
            when (val credential = response.credential) {
                is CustomCredential -> {
                    // Only this credential type is parsed. Any other custom type gets a toast that
                    // names it.
                    if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                        try {
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                            // submitToken only launches the request, so this method returns before
                            // the login result exists.
                            submitToken(googleIdTokenCredential.idToken)
                        } catch (e: GoogleIdTokenParsingException) {
                            commonDialogs.dismissAll()
                            ThrowableUtils.showToast(this, "Parsing Error: ${e.message}", false)
                            binding.btnGoogle.isEnabled = true
                            binding.btnGoogle.alpha = 1.0f
                        }
                    } else {
                        commonDialogs.dismissAll()
                        ThrowableUtils.showToast(this, "Error: Unknown credential type ${credential.type}", false)
                        binding.btnGoogle.isEnabled = true
                        binding.btnGoogle.alpha = 1.0f
                    }
                }
                else -> {
                    commonDialogs.dismissAll()
                    ThrowableUtils.showToast(this, "Error: Unrecognized credential class", false)
                    binding.btnGoogle.isEnabled = true
                    binding.btnGoogle.alpha = 1.0f
                }
            }
        } catch (e: GetCredentialException) {
            commonDialogs.dismissAll()
            ThrowableUtils.showToast(this, "Cred Man Error: ${e.message}", false)
            binding.btnGoogle.isEnabled = true
            binding.btnGoogle.alpha = 1.0f
        } catch (e: Exception) {
            commonDialogs.dismissAll()
            ThrowableUtils.showToast(this, "Exception: ${e.message}", false)
            binding.btnGoogle.isEnabled = true
            binding.btnGoogle.alpha = 1.0f
        }
    }

    fun submitToken(token: String) {
        // The request runs in the view model's scope rather than in this activity's
        // lifecycleScope.
        viewModel.viewModelScope.launch { submitTokenBlock(token) }
    }

    /** Shows what the login posts (UiEventCollector case 4) while the screen lives. */
    suspend fun initAppBlock(activity: ActivityLogin) {
        viewModel.state.collect(UiEventCollector(4, activity))
    }

    /** A failed request reaches the screen as status 0 with its message. */
    suspend fun submitTokenBlock(token: String) {
        // join suspends until the job returned by send completes, so this block ends only after
        // the result has been wrapped.
        viewModel.send({ login(token) }, failure = { KycEvent.Success(Start(status = 0, message = it, version = 0)) }) {
            KycEvent.Success(it)
        }.join()
    }

    /**
     * Reruns the full checks and dialog reset.
     */
    fun startLogin() = startSignIn()

    fun showError(message: String) {
        // The toast comes first, and then both helpers are dismissed, which also clears the
        // loading dialog.
        ThrowableUtils.showToast(this, message, false)
        commonDialogs.dismissAll()
        splashDialogs.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both helpers are dismissed here so that no dialog stays open after the activity is
        // destroyed.
        commonDialogs.dismissAll()
        splashDialogs.dismiss()
    }
}
