/*
 * Defines the sealed event types that four screens observe, plus the top-level names the request
 * code posts, each mapped onto one of those events.
 */
package unnamed

import com.soltetia.network.model.KYCResponse
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start

// Events the screens collect. Objects are plain states; classes carry data or must show again
// when posted twice in a row (a StateFlow drops an equal value).

sealed class SplashEvent {
    object Loading : SplashEvent()
    class Result(val start: Start) : SplashEvent()
    class Error(val message: String) : SplashEvent()
    class Retry : SplashEvent()
}

/** Loading means "finished" (dialogs dismissed) and Done shows the bot warning. */
sealed class FunnelEvent {
    object Loading : FunnelEvent()
    object ShowDialog : FunnelEvent()
    object Done : FunnelEvent()
    class Retry : FunnelEvent()
    class Error(val message: String) : FunnelEvent()
    class Notification(val response: SimpleResponse) : FunnelEvent()
}

sealed class DepositEvent {
    object Loading : DepositEvent()
    object ShowDialog : DepositEvent()
    object Done : DepositEvent()
    class Error(val message: String) : DepositEvent()
    class Warning : DepositEvent()
    class Retry : DepositEvent()
}

/** Confirm is the no-internet case and Cancel the flagged-device case. */
sealed class KycEvent {
    object Idle : KycEvent()
    class Loading : KycEvent()
    class Loaded : KycEvent()
    class Result(val response: KYCResponse) : KycEvent()
    class Failure(val message: String) : KycEvent()
    class Confirm : KycEvent()
    class Cancel : KycEvent()
    class Success(val start: Start) : KycEvent()
    class Url(val url: String) : KycEvent()
    class PinResult(val start: Start) : KycEvent()
}

// The state names the request code writes.
val StartUnavailable: SplashEvent get() = SplashEvent.Retry()
fun StartError(message: String): SplashEvent = SplashEvent.Error(message)
fun StartLoaded(start: Start): SplashEvent = SplashEvent.Result(start)

/**
 * The names cross over: OnboardLoading is ShowDialog and OnboardDone is FunnelEvent.Loading, not
 * Done.
 */
val OnboardLoading: FunnelEvent get() = FunnelEvent.ShowDialog
val OnboardDone: FunnelEvent get() = FunnelEvent.Loading
fun OnboardError(message: String): FunnelEvent = FunnelEvent.Error(message)

val NoConnectionState: DepositEvent get() = DepositEvent.Retry()
/**
 * A function, not a val, yet it likewise returns a new Warning on every call.
 */
fun RestrictedState(): DepositEvent = DepositEvent.Warning()
/**
 * Both are objects, so posting LoadingState twice in a row yields one emission.
 */
val LoadingState: DepositEvent get() = DepositEvent.ShowDialog
val SuccessState: DepositEvent get() = DepositEvent.Done
fun ErrorState(message: String): DepositEvent = DepositEvent.Error(message)

/**
 * The Deposit names post KycEvent values, not DepositEvent: offline maps to Confirm and restricted
 * to Cancel.
 */
val DepositOfflineState: KycEvent get() = KycEvent.Confirm()
val DepositRestrictedState: KycEvent get() = KycEvent.Cancel()
/**
 * Unlike KycEvent.Idle, Loading is a class, and this getter builds a new one on every read.
 */
val DepositLoadingState: KycEvent get() = KycEvent.Loading()
fun DepositSuccessState(response: KYCResponse): KycEvent = KycEvent.Result(response)
fun DepositErrorState(message: String): KycEvent = KycEvent.Failure(message)
