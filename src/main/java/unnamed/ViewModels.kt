/*
 * Holds the view models the screens observe. Each one owns an ApiRepository built on the given
 * SuspendApiWrapper and a MutableStateFlow, and offers the flow read-only through state. Work runs
 * in viewModelScope, so it is cancelled when the model is cleared. Before a request is sent, the
 * device is checked in a fixed order: offline first, then restricted. Each of those cases posts
 * its own event and sends nothing. StartViewModel and MainViewModel hand their request to
 * StartupFlowLambda, passing a case number and the model itself.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soltetia.network.helper.MyApp
import com.soltetia.network.model.SimpleResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

typealias PrefsStore = MyApp
typealias DepositViewModel = DepositScope
typealias ConnectionCheck = NetworkHelper

/** The check made before every request: online, and not an emulator or rooted device. */
object NetworkHelper {
    fun isConnected(): Boolean = DeviceUtils.hasInternetConnection()
    fun isRestricted(): Boolean = DeviceUtils.isDeviceSuspicious()
}

/**
 * Only forwards to NetworkHelper, so both objects always give the same answers.
 */
object EnvironmentCheck {
    fun isAvailable(): Boolean = NetworkHelper.isConnected()
    fun isSuspicious(): Boolean = NetworkHelper.isRestricted()
}

/** The splash screen's start request (StartupFlowLambda's default case). */
class StartViewModel(api: SuspendApiWrapper) : ViewModel() {
    val repository = ApiRepository(api)
    /**
     * Starts as Loading, so a screen collecting before load() runs sees loading and not an empty
     * state.
     */
    val mutableState = MutableStateFlow<SplashEvent>(SplashEvent.Loading)
    val state: StateFlow<SplashEvent> get() = mutableState

    /**
     * The lambda is invoked with null inside the launched coroutine, so cancelling the returned
     * Job or clearing the model stops it.
     */
    fun load(): Job = viewModelScope.launch { StartupFlowLambda(-1, this@StartViewModel).invoke(null) }
}

/** Funnel and home: the onboarding request (StartupFlowLambda case 8) and the notification flag. */
open class MainViewModel(api: SuspendApiWrapper) : ViewModel() {
    val repository = ApiRepository(api)
    val mutableState = MutableStateFlow<FunnelEvent>(FunnelEvent.Loading)
    val state: StateFlow<FunnelEvent> get() = mutableState

    /** Offline posts Retry and a flagged device posts Done (the bot warning); both send nothing. */
    fun canProceed(): Boolean = when {
        // Offline is tested first, so a device that is both offline and flagged gets Retry, not
        // the bot warning.
        !NetworkHelper.isConnected() -> { mutableState.value = FunnelEvent.Retry(); false }
        NetworkHelper.isRestricted() -> { mutableState.value = FunnelEvent.Done; false }
        else -> true
    }

    fun onboard(): Job = viewModelScope.launch { StartupFlowLambda(8, this@MainViewModel).invoke(null) }

    fun setNotification(enabled: Boolean): Job = viewModelScope.launch {
        // When the check fails, canProceed has already posted the event, so nothing more is done
        // here.
        if (!canProceed()) return@launch
        // The flag goes as 1 for on and 0 for off, with the stored token. A failure without a
        // message posts "Failed".
        repository.setNotification(MyApp.token, if (enabled) 1 else 0).fold(
            onSuccess = { mutableState.value = FunnelEvent.Notification(it) },
            onFailure = { mutableState.value = FunnelEvent.Error(it.message ?: "Failed") },
        )
    }
}

/**
 * Adds nothing, so the funnel screens get exactly MainViewModel's requests and events.
 */
class FunnelViewModel(api: SuspendApiWrapper) : MainViewModel(api)

/**
 * The KycEvent screens: login, WhatsApp, PIN login, reset PIN and KYC. [kind] tells them apart.
 */
class DepositScope(api: SuspendApiWrapper, val kind: Int) : ViewModel() {
    val repository = ApiRepository(api)
    val mutableState = MutableStateFlow<KycEvent>(KycEvent.Idle)
    val state: StateFlow<KycEvent> get() = mutableState
    /**
     * Exposes the same flow as mutableState, writable. Posting through uiState changes state too.
     */
    val uiState: MutableStateFlow<KycEvent> get() = mutableState

    /** Checks the device, shows loading, sends [call] and posts its outcome. */
    fun <T> send(
        call: suspend ApiRepository.() -> Result<T>,
        failure: (String) -> KycEvent = { KycEvent.Failure(it) },
        event: (T) -> KycEvent,
    ): Job = viewModelScope.launch {
        // Same order as MainViewModel.canProceed, with different events: offline gives Confirm,
        // and a restricted device gives Cancel.
        when {
            !NetworkHelper.isConnected() -> mutableState.value = KycEvent.Confirm()
            NetworkHelper.isRestricted() -> mutableState.value = KycEvent.Cancel()
            else -> {
                // Loading goes out before the call. Since StateFlow keeps only its latest value, a
                // slow collector may see only the outcome.
                mutableState.value = KycEvent.Loading()
                // Success is mapped by event and failure by failure. A failure whose exception has
                // no message is reported as "Failed".
                mutableState.value = repository.call().fold(event) { failure(it.message ?: "Failed") }
            }
        }
    }

    /** A request answered with a link in the message (status 1); any other status is a failure. */
    fun sendLink(call: suspend ApiRepository.() -> Result<SimpleResponse>): Job =
        send(call) { if (it.status == 1) KycEvent.Url(it.message) else KycEvent.Failure(it.message) }
}

/** The deposit order (CoroutineTask case 1). */
class OrderViewModel(api: SuspendApiWrapper) : ViewModel() {
    val repository = ApiRepository(api)
    /**
     * The single flow behind both uiState, which is writable, and state, which is read-only. It
     * starts in Loading.
     */
    val uiState = MutableStateFlow<DepositEvent>(DepositEvent.Loading)
    val state: StateFlow<DepositEvent> get() = uiState
}
