/*
 * Runs one of several suspend bodies against an untyped receiver, chosen by a fixed case index,
 * and each case casts the receiver to the type it expects. Cases 0-7 hand an activity view model's
 * state flow to a UiEventCollector. Case 8 runs onboarding, cases 9 and 10 look up a value and
 * return it, and any other index runs the startup check and fetch. The caller must pair each index
 * with a receiver of the matching type, or the cast throws ClassCastException. Case 8 and the
 * default case report progress and outcome through the view model's mutableState.
 */
package unnamed

import com.soltetia.network.deposit.ActivityDeposit
import com.soltetia.network.funnel.ActivityFunnel
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityHome
import com.soltetia.network.model.Connect
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start
import com.soltetia.network.splash.ActivityKYC
import com.soltetia.network.splash.ActivityPinLogin
import com.soltetia.network.splash.ActivityResetPin
import com.soltetia.network.splash.ActivitySplash
import com.soltetia.network.splash.ActivityWhatsapp

class StartupFlowLambda(
    private val caseIndex: Int,
    private val receiver: Any,
) {
    /** Java's form: (receiver, continuation, caseIndex). */
    constructor(receiver: Any, continuation: Any?, caseIndex: Int) : this(caseIndex, receiver)

    suspend operator fun invoke(value: Any?): Any? = invokeSuspend(value)

    // Cases 0-7 collect a state flow, which never completes.
    private suspend fun invokeSuspend(value: Any?): Any? = when (caseIndex) {
        0 -> {
            val fm = (receiver as ActivityDeposit).viewModel
            fm.state.collect(UiEventCollector(0, receiver))
        }
        1 -> {
            val fm = (receiver as ActivityFunnel).viewModel
            fm.state.collect(UiEventCollector(1, receiver))
        }
        2 -> {
            val fm = (receiver as ActivityHome).viewModel
            fm.state.collect(UiEventCollector(2, receiver))
        }
        3 -> {
            val fm = (receiver as ActivityKYC).viewModel
            fm.state.collect(UiEventCollector(3, receiver))
        }
        4 -> {
            val fm = (receiver as ActivityPinLogin).viewModel
            // From here on the collector index runs one ahead of the case. Cases 4-7 pass 5-8, so
            // collector index 4 is never passed by this class.
            fm.state.collect(UiEventCollector(5, receiver))
        }
        5 -> {
            val fm = (receiver as ActivityResetPin).viewModel
            fm.state.collect(UiEventCollector(6, receiver))
        }
        6 -> {
            val fm = (receiver as ActivitySplash).viewModel
            fm.state.collect(UiEventCollector(7, receiver))
        }
        7 -> {
            val fm = (receiver as ActivityWhatsapp).viewModel
            fm.state.collect(UiEventCollector(8, receiver))
        }
        8 -> {
            val fm = receiver as MainViewModel
            // When canProceed is false, nothing is published and the case returns Unit with the
            // state left as it was.
            if (fm.canProceed()) {
                fm.mutableState.value = OnboardLoading
                val repository = fm.repository as ApiRepository
                // onboard returns a Result, so failures arrive through onFailure rather than as a
                // thrown exception.
                val onboardResult = repository.onboard(MyApp.token)
                onboardResult.fold(
                    onSuccess = { result: SimpleResponse ->
                        if (result.status == 1) {
                            // Only status 1 stores guideCompleted = true, copied onto the saved
                            // Connect, and both branches still end in OnboardDone.
                            val connect: Connect = PrefsStore.getInstance().getConnect().copy(guideCompleted = true)
                            PrefsStore.getInstance().saveConnect(connect)
                            fm.mutableState.value = OnboardDone
                        } else {
                            fm.mutableState.value = OnboardDone
                        }
                    },
                    onFailure = { onboardError ->
                        fm.mutableState.value = OnboardError(onboardError.message ?: "Onboarding error")
                    },
                )
            }
            Unit
        }
        9 -> {
            val fm = receiver as ComponentLookup
            // The supplier is taken from the holder's slot again on every run.
            val supplier = fm.holder.source.slot()
            val component = supplier.component()
            // A null component or a null result from it both fall back to ComponentFallback.value.
            val currentComponent = component?.value() ?: ComponentFallback.value
            currentComponent
        }
        10 -> {
            val fm = receiver as ValueLookup
            val wireResult = fm.source.value()
            wireResult
        }
        else -> {
            val fm = receiver as StartViewModel
            // Availability is checked before suspicion, so an unavailable environment reports
            // StartUnavailable even if it would also count as suspicious.
            if (!EnvironmentCheck.isAvailable()) {
                fm.mutableState.value = StartUnavailable
            } else if (EnvironmentCheck.isSuspicious()) {
                fm.mutableState.value = StartError("Suspicious Environment")
            } else {
                try {
                    fm.repository.fetchStart(MyApp.token).fold(
                        onSuccess = { start: Start ->
                            fm.mutableState.value = StartLoaded(start)
                        },
                        onFailure = { error ->
                            fm.mutableState.value = StartError(error.message.toString())
                        },
                    )
                } catch (e: Exception) {
                    // Catches exceptions thrown outside the Result, for example by fetchStart
                    // itself, and uses a fixed message when the exception has none.
                    fm.mutableState.value = StartError(e.message ?: "An error occurred")
                }
            }
            Unit
        }
    }
}
