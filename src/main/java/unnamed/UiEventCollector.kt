/*
 * Dispatches values collected from flows to screen-specific handling, so one class can serve many
 * screens. The constructor's caseId picks a branch of emit, and that branch casts both the emitted
 * value and host to the types it expects. Branches 0 to 8 turn screen events into UI work on an
 * activity: showing or dismissing dialogs, showing messages through ThrowableUtils, saving the
 * connect object through MyApp, and starting the next activity before finishing the current one.
 * Branch 9 unwraps DataStoreState items into a downstream collector, branch 10 triggers a
 * DataStoreReader read, and every other id updates a SharedSessionRepositoryImpl and notifies its
 * subscribers. Every showNoInternet call here passes a first lambda that retries or moves on and a
 * second lambda that finishes the activity.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout

import com.soltetia.network.deposit.ActivityDeposit
import com.soltetia.network.deposit.ActivityDepositProcessing
import com.soltetia.network.funnel.ActivityFunnel
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityHome
import com.soltetia.network.splash.ActivityKYC
import com.soltetia.network.splash.ActivityKYCProcessing
import com.soltetia.network.splash.ActivityLogin
import com.soltetia.network.splash.ActivityPinLogin
import com.soltetia.network.splash.ActivityResetPin
import com.soltetia.network.splash.ActivitySplash
import com.soltetia.network.splash.ActivityWhatsapp

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shared flow collector; [caseId] selects which kind of emission is handled and what [host] is.
 */
class UiEventCollector<T : Any>(val caseId: Int, val host: Any) : FlowCollector<T> {

    /**
     * Runs on the collecting coroutine once for each emitted value. Nothing is kept between calls
     * except what the branches write into the host or into MyApp, so each emission is handled on
     * its own. If the value or host has the wrong type for the chosen caseId, an as-cast throws
     * ClassCastException, and that exception leaves emit and ends the collection.
     */
    override suspend fun emit(value: T) {
        // caseId is fixed at construction, so one instance takes the same branch for every value
        // it receives.
        when (caseId) {
            0 -> {
                // The deposit branch expects DepositEvent values and an ActivityDeposit host.
                // Loading is a no-op here, and ShowDialog is the only event that opens the loading
                // dialog.
                val event = value as DepositEvent
                val activityDeposit = host as ActivityDeposit
                when (event) {
                    DepositEvent.Loading -> {}
                    DepositEvent.ShowDialog -> activityDeposit.commonDialogs.showLoadingDialog()
                    DepositEvent.Done -> {
                        // Done clears every dialog before it leaves the screen, so no dialog stays
                        // attached to an activity that is about to finish.
                        activityDeposit.commonDialogs.dismissAll()
                        // The preference flag is set to true before navigation. apply() queues the
                        // write and does not wait for it, so the next screen can start before the
                        // value is on disk.
                        val editor = MyApp.getInstance().preferences.edit()
                        editor.putBoolean("ILIKE_FUNNEL_SUPPORT_CHOICE_V2", true)
                        editor.apply()
                        // ActivityDepositProcessing is started first and the deposit screen is
                        // then finished, so it is removed from the back stack and Back does not
                        // return to it.
                        activityDeposit.startActivity(
                            Intent(
                                activityDeposit,
                                ActivityDepositProcessing::class.java
                            )
                        )
                        activityDeposit.finish()
                    }

                    is DepositEvent.Error -> {
                        val message = event.message
                        // On error the message is shown, then the loading dialog is closed, and
                        // only then is onDepositFailed() called, so the activity's own failure
                        // handling runs with no loading dialog on screen.
                        ThrowableUtils.showMessage(activityDeposit, message, false)
                        activityDeposit.commonDialogs.dismissLoadingDialog()
                        activityDeposit.onDepositFailed()
                    }

                    is DepositEvent.Warning -> {
                        activityDeposit.commonDialogs.dismissLoadingDialog()
                        // The loading dialog is closed before the warning opens. The warning's
                        // callback calls start(activityDeposit) again, which repeats the deposit
                        // flow from the same activity.
                        activityDeposit.commonDialogs.showBotWarning {
                            activityDeposit.start(activityDeposit)
                        }
                    }

                    is DepositEvent.Retry -> {
                        activityDeposit.commonDialogs.dismissLoadingDialog()
                        // The first lambda retries through start(activityDeposit), and the second
                        // finishes the deposit screen.
                        activityDeposit.commonDialogs.showNoInternet({
                            activityDeposit.start(activityDeposit)
                        }, {
                            activityDeposit.finish()
                        })
                    }
                }
            }

            1 -> {
                val event = value as FunnelEvent
                val activityFunnel = host as ActivityFunnel
                when (event) {
                    // Unlike the deposit branch, Loading here closes every dialog. Events that are
                    // not listed fall into the else branch and are ignored.
                    FunnelEvent.Loading -> activityFunnel.commonDialogs.dismissAll()
                    FunnelEvent.ShowDialog -> activityFunnel.commonDialogs.showLoadingDialog()
                    // Done does not navigate. It opens the bot warning, and its callback calls
                    // checkBalance with the companion value guideVideo and true.
                    FunnelEvent.Done -> activityFunnel.commonDialogs.showBotWarning {
                        activityFunnel.checkBalance(ActivityFunnel.guideVideo, true)
                    }

                    is FunnelEvent.Retry -> activityFunnel.commonDialogs.showNoInternet({
                        // A retry restarts the funnel through startFunnel(guideVideo). Done, by
                        // contrast, goes through checkBalance.
                        activityFunnel.startFunnel(
                            ActivityFunnel.guideVideo
                        )
                    }, {
                        activityFunnel.finish()
                    })

                    is FunnelEvent.Error -> {
                        val message = event.message
                        // All dialogs are dismissed before the error message is shown, so no
                        // loading dialog stays on screen while it is visible.
                        activityFunnel.commonDialogs.dismissAll()
                        ThrowableUtils.showMessage(activityFunnel, message, false)
                    }

                    else -> {}
                }
            }

            2 -> {
                // Uses the same FunnelEvent type as branch 1 but with an ActivityHome host. Here
                // Notification is handled, and Loading closes the loading indicator and reloads
                // the screen through refresh().
                val event = value as FunnelEvent
                val activityHome = host as ActivityHome
                when (event) {

                    FunnelEvent.Loading -> {
                        activityHome.dismissLoading()
                        activityHome.refresh()
                    }


                    is FunnelEvent.Notification -> {
                        val response = event.response
                        // Status 1 copies the connect object from ActivityHome.currentConnect()
                        // and sets its notification field to the switch's current checked state.
                        // That copy is saved through MyApp and the response message is shown as a
                        // success.
                        if (response.status == 1) {
                            val mConnect = ActivityHome.currentConnect().copy(
                                notification = activityHome.binding.switchNotifications.isChecked
                            )
                            MyApp.getInstance().saveConnect(mConnect)
                            ThrowableUtils.showMessage(activityHome, response.message, true)
                        } else {
                            // Any status other than 1 flips the switch. For example, a switch that
                            // is checked when the response arrives becomes unchecked. The fixed
                            // failure text is then shown.
                            val switchNotifications = activityHome.binding.switchNotifications
                            switchNotifications.isChecked = !switchNotifications.isChecked
                            ThrowableUtils.showMessage(
                                activityHome,
                                "Failed to update notification setting",
                                false
                            )
                        }
                    }

                    FunnelEvent.ShowDialog -> {
                        activityHome.commonDialogs.showLoadingDialog()
                    }


                    // As in branch 1, Done opens the bot warning, and here its callback reloads
                    // the screen with refresh().
                    FunnelEvent.Done -> activityHome.commonDialogs.showBotWarning {
                        activityHome.refresh()
                    }

                    is FunnelEvent.Retry -> {
                        // The first lambda reloads the home screen, and the second finishes it.
                        activityHome.commonDialogs.showNoInternet({
                            activityHome.refresh()
                        }, {
                            activityHome.finish()
                        })
                    }

                    is FunnelEvent.Error -> {
                        val message = event.message
                        // On error the loading indicator is dismissed and the screen reloaded
                        // before the message is shown.
                        activityHome.dismissLoading()
                        activityHome.refresh()
                        ThrowableUtils.showMessage(activityHome, message, false)
                    }
                }
            }

            3 -> {
                // The KYC branch expects KycEvent values and an ActivityKYC host. Three events
                // re-enable the submit button: Idle, a Result whose status is not 1, and Failure.
                // Each sets isSubmitting to false and makes btnSubmit clickable again after
                // casting it to LinearLayout.
                val event = value as KycEvent
                val activityKyc = host as ActivityKYC
                when (event) {
                    is KycEvent.Idle -> {
                        // Resetting isSubmitting and clickability together lets a new submission
                        // start. If btnSubmit is not a LinearLayout, the cast on the next line
                        // throws.
                        activityKyc.isSubmitting = false
                        (activityKyc.binding.btnSubmit as LinearLayout).isClickable = true
                    }

                    is KycEvent.Loading -> activityKyc.commonDialogs.showLoadingDialog()
                    is KycEvent.Loaded -> activityKyc.commonDialogs.dismissLoadingDialog()

                    is KycEvent.Result -> {
                        val response = event.response
                        // Only status 1 counts as success. The connect object is read from
                        // MyApp.getConnect(), and its kycStatus and pendingKYCDetail fields are
                        // replaced from the response. It is saved before ActivityKYCProcessing
                        // starts, and the KYC screen is then finished.
                        if (response.status == 1) {
                            val mConnect = MyApp.getInstance().getConnect().copy(
                                kycStatus = response.kycStatus,
                                pendingKYCDetail = response.pendingKYCDetail
                            )
                            MyApp.getInstance().saveConnect(mConnect)
                            activityKyc.startActivity(
                                Intent(
                                    activityKyc,
                                    ActivityKYCProcessing::class.java
                                )
                            )
                            activityKyc.finish()
                        } else {
                            // A rejected result re-enables submission, shows the server's message
                            // and dismisses all dialogs. Failure handles it the same way.
                            val message = response.message
                            activityKyc.isSubmitting = false
                            (activityKyc.binding.btnSubmit as LinearLayout).isClickable = true
                            ThrowableUtils.showMessage(activityKyc, message, false)
                            activityKyc.commonDialogs.dismissAll()
                        }
                    }

                    is KycEvent.Failure -> {
                        val message = event.message
                        activityKyc.isSubmitting = false
                        (activityKyc.binding.btnSubmit as LinearLayout).isClickable = true
                        ThrowableUtils.showMessage(activityKyc, message, false)
                        activityKyc.commonDialogs.dismissAll()
                    }

                    is KycEvent.Confirm -> {
                        // Confirm opens the no-internet dialog. Its first lambda calls startKYC()
                        // to resend, and its second finishes the screen.
                        activityKyc.commonDialogs.showNoInternet({
                            activityKyc.startKYC()
                        }, {
                            activityKyc.finish()
                        })
                    }

                    is KycEvent.Cancel -> {
                        // Cancel opens the bot warning, and its callback calls startKYC() to try
                        // again.
                        activityKyc.commonDialogs.showBotWarning {
                            activityKyc.startKYC()
                        }
                    }

                    else -> {}
                }
            }

            4 -> {
                // The login branch expects KycEvent values and an ActivityLogin host. Idle and
                // unlisted events do nothing.
                val event = value as KycEvent
                val activityLogin = host as ActivityLogin
                when (event) {
                    KycEvent.Idle -> {}

                    is KycEvent.Success -> {
                        val start = event.start
                        // Status -3 opens a status dialog with an empty callback, and status 1
                        // completes the login. Status 0 and every other value show the message
                        // through showError.
                        when (start.status) {
                            -3 -> activityLogin.splashDialogs.showStatusDialog(start.message) { }
                            0 -> activityLogin.showError(start.message)
                            1 -> {
                                (activityLogin.application as MyApp).processLoginMessage(start.message)

                                // start.connect is saved first, and the checks below read it back
                                // through getConnect(). Routing: whatsappVerified and pinRequired
                                // open ActivityPinLogin; whatsappVerified without pinRequired goes
                                // through HomeNavigator.openHome; a connect without
                                // whatsappVerified opens ActivityWhatsapp.
                                MyApp.getInstance().saveConnect(start.connect)
                                if (MyApp.getInstance().getConnect().whatsappVerified) {
                                    if (MyApp.getInstance().getConnect().pinRequired) {
                                        activityLogin.startActivity(
                                            Intent(
                                                activityLogin,
                                                ActivityPinLogin::class.java
                                            )
                                        )
                                        activityLogin.finish()
                                    } else {
                                        HomeNavigator.openHome(activityLogin)
                                    }
                                } else {
                                    activityLogin.startActivity(
                                        Intent(
                                            activityLogin,
                                            ActivityWhatsapp::class.java
                                        )
                                    )
                                }
                                // finish() is called on every status-1 path, whichever screen was
                                // opened.
                                activityLogin.finish()
                            }

                            else -> activityLogin.showError(start.message)
                        }
                    }

                    is KycEvent.Cancel -> activityLogin.commonDialogs.showBotWarning {
                        // Cancel opens the bot warning, and its callback resends the login through
                        // startLogin().
                        activityLogin.startLogin()
                    }

                    is KycEvent.Confirm -> activityLogin.commonDialogs.showNoInternet({
                        // Confirm opens the no-internet dialog. The first lambda calls
                        // startLogin() again, and the second finishes the login screen.
                        activityLogin.startLogin()
                    }, {
                        activityLogin.finish()
                    })

                    else -> {}
                }
            }

            5 -> {
                // The PIN-login branch expects KycEvent values and an ActivityPinLogin host. Idle
                // only hides the activity's loading indicator, while Loading and Loaded open and
                // close the shared loading dialog.
                val event = value as KycEvent
                val activityPinLogin = host as ActivityPinLogin
                when (event) {
                    is KycEvent.Idle -> {
                        activityPinLogin.hideLoading()
                    }

                    is KycEvent.Loading -> activityPinLogin.commonDialogs.showLoadingDialog()
                    is KycEvent.Loaded -> activityPinLogin.commonDialogs.dismissLoadingDialog()

                    is KycEvent.Url -> {
                        // Before the link is opened, the screen switches to new-PIN entry: the
                        // title changes, the confirm-PIN layout is shown and any typed digits are
                        // cleared.
                        val url = event.url
                        activityPinLogin.hideLoading()
                        activityPinLogin.binding.tvTitle.text = "ENTER YOUR NEW PIN"
                        activityPinLogin.binding.layoutConfirmPin.visibility = View.VISIBLE
                        activityPinLogin.clearPinInput()
                        // Three VIEW intents share one Uri. waIntent has no package set, and the
                        // other two are limited to the packages com.whatsapp and com.whatsapp.w4b.
                        val uri = Uri.parse(url)
                        val waIntent = Intent(Intent.ACTION_VIEW, uri)
                        val waIntent2 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp")
                        val waIntent3 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp.w4b")
                        val packageManager = activityPinLogin.packageManager
                        // queryIntentActivities with MATCH_DEFAULT_ONLY returns the activities
                        // that can take each package-limited intent. An empty list means that
                        // package cannot open it.
                        val waQuery1 = packageManager.queryIntentActivities(
                            waIntent2,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        val waQuery2 = packageManager.queryIntentActivities(
                            waIntent3,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )

                        // Candidates are added in a fixed order: com.whatsapp first, then
                        // com.whatsapp.w4b.
                        val finalIntentList = ArrayList<Intent>()

                        if (waQuery1.isNotEmpty()) {
                            finalIntentList.add(waIntent2)
                        }
                        if (waQuery2.isNotEmpty()) {
                            finalIntentList.add(waIntent3)
                        }
                        // Two candidates give a chooser built on the first, with the second added
                        // through EXTRA_INITIAL_INTENTS. One candidate is started directly with no
                        // chooser. With none, the chooser wraps the unrestricted waIntent, so any
                        // app that handles the Uri can be picked.
                        if (finalIntentList.size >= 2) {
                            val chooserIntent =
                                Intent.createChooser(finalIntentList.get(0), "Open with")
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf<Parcelable>(finalIntentList.get(1))
                            )
                            activityPinLogin.startActivity(chooserIntent)
                        } else if (finalIntentList.size == 1) {
                            activityPinLogin.startActivity(finalIntentList[0])
                        } else {
                            activityPinLogin.startActivity(Intent.createChooser(waIntent, "Open with"))
                        }
                    }

                    is KycEvent.PinResult -> {
                        // Status -1 clears the input and shows tvForgotPin without a message.
                        // Status 1 calls onLoginSuccess() and then opens home. Any other status,
                        // for example 0, clears the input and shows the returned message.
                        val result = event.start
                        val status = result.status
                        if (status != -1) {
                            if (status != 1) {
                                val message = result.message
                                activityPinLogin.hideLoading()
                                activityPinLogin.clearPinInput()
                                ThrowableUtils.showMessage(activityPinLogin, message, false)
                            } else {
                                activityPinLogin.onLoginSuccess()
                                HomeNavigator.openHome(activityPinLogin)
                            }
                        } else {
                            activityPinLogin.hideLoading()
                            activityPinLogin.clearPinInput()
                            activityPinLogin.binding.tvForgotPin.visibility = View.VISIBLE
                        }
                    }

                    is KycEvent.Failure -> {
                        // A failure hides the loading indicator, clears the input and shows the
                        // message. Dialogs are left as they are.
                        val message = event.message
                        activityPinLogin.hideLoading()
                        activityPinLogin.clearPinInput()
                        ThrowableUtils.showMessage(activityPinLogin, message, false)
                    }

                    is KycEvent.Confirm -> {
                        activityPinLogin.commonDialogs.showNoInternet({
                            // On this screen, Confirm and Cancel retry with recreate(), which
                            // rebuilds the whole activity. The login screen instead calls a start
                            // method again.
                            activityPinLogin.recreate()
                        }, {
                            activityPinLogin.finish()
                        })
                    }

                    is KycEvent.Cancel -> {
                        activityPinLogin.commonDialogs.showBotWarning {
                            activityPinLogin.recreate()
                        }
                    }

                    else -> {}
                }
            }

            6 -> {
                // The reset-PIN branch expects KycEvent values and an ActivityResetPin host. Its
                // Url handling opens the link exactly like branch 5 but does not change the title
                // or the confirm-PIN layout.
                val event = value as KycEvent
                val activityResetPin = host as ActivityResetPin
                when (event) {
                    is KycEvent.Idle -> {
                        activityResetPin.hideLoading()
                    }

                    is KycEvent.Loading -> activityResetPin.commonDialogs.showLoadingDialog()
                    is KycEvent.Loaded -> activityResetPin.commonDialogs.dismissLoadingDialog()

                    is KycEvent.Url -> {
                        val url = event.url
                        activityResetPin.hideLoading()
                        // The same three intents are built: one with no package and two limited to
                        // com.whatsapp and com.whatsapp.w4b.
                        val uri = Uri.parse(url)
                        val waIntent = Intent(Intent.ACTION_VIEW, uri)
                        val waIntent2 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp")
                        val waIntent3 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp.w4b")
                        val packageManager = activityResetPin.packageManager
                        val waQuery1 = packageManager.queryIntentActivities(
                            waIntent2,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        val waQuery2 = packageManager.queryIntentActivities(
                            waIntent3,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )

                        val finalIntentList = ArrayList<Intent>()

                        if (waQuery1.isNotEmpty()) {
                            finalIntentList.add(waIntent2)
                        }
                        if (waQuery2.isNotEmpty()) {
                            finalIntentList.add(waIntent3)
                        }
                        // Two installed packages give a chooser with the second as an initial
                        // intent, one gives a direct launch, and none gives a chooser over the
                        // unrestricted intent.
                        if (finalIntentList.size >= 2) {
                            val chooserIntent =
                                Intent.createChooser(finalIntentList.get(0), "Open with")
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf<Parcelable>(finalIntentList.get(1))
                            )
                            activityResetPin.startActivity(chooserIntent)
                        } else if (finalIntentList.size == 1) {
                            activityResetPin.startActivity(finalIntentList[0])
                        } else {
                            activityResetPin.startActivity(
                                Intent.createChooser(
                                    waIntent,
                                    "Open with"
                                )
                            )
                        }
                    }

                    is KycEvent.PinResult -> {
                        val result = event.start
                        // Only status 1 succeeds: onResetSuccess() runs, the fixed success text is
                        // shown and the screen finishes. Unlike branch 5, status -1 gets no
                        // special case. It goes to the failure path, which clears the input, shows
                        // the message and dismisses all dialogs.
                        if (result.status == 1) {
                            activityResetPin.onResetSuccess()
                            ThrowableUtils.showMessage(
                                activityResetPin,
                                "PIN reset successfully.",
                                true
                            )
                            activityResetPin.finish()
                        } else {
                            val message = result.message
                            activityResetPin.hideLoading()
                            activityResetPin.clearPinInput()
                            ThrowableUtils.showMessage(activityResetPin, message, false)
                            activityResetPin.commonDialogs.dismissAll()
                        }
                    }

                    is KycEvent.Failure -> {
                        // Unlike the PIN-login Failure, this one also dismisses all dialogs after
                        // the message.
                        val message = event.message
                        activityResetPin.hideLoading()
                        activityResetPin.clearPinInput()
                        ThrowableUtils.showMessage(activityResetPin, message, false)
                        activityResetPin.commonDialogs.dismissAll()
                    }

                    is KycEvent.Confirm -> {
                        // The first lambda rebuilds the activity with recreate(), and the second
                        // finishes it.
                        activityResetPin.commonDialogs.showNoInternet({
                            activityResetPin.recreate()
                        }, {
                            activityResetPin.finish()
                        })
                    }

                    is KycEvent.Cancel -> {
                        // The bot warning's callback also recreates the activity.
                        activityResetPin.commonDialogs.showBotWarning {
                            activityResetPin.recreate()
                        }
                    }

                    else -> {}
                }
            }

            7 -> {
                // The splash branch expects SplashEvent values and an ActivitySplash host. Loading
                // is a no-op.
                val event = value as SplashEvent
                val activitySplash = host as ActivitySplash
                when (event) {
                    SplashEvent.Loading -> {}

                    is SplashEvent.Result -> {
                        val result = event.start
                        // Status -3 opens a status dialog with an empty callback. -2 and any
                        // unlisted value open the login. -1 opens the maintenance dialog, and its
                        // callback finishes the splash. 0 and 1 both end in checkUpdate with the
                        // returned version and link.
                        when (result.status) {
                            -3 -> activitySplash.splashDialogs.showStatusDialog(result.message) { }
                            -2 -> activitySplash.openLogin()
                            -1 -> activitySplash.splashDialogs.showMaintenance(result.message) { activitySplash.finish() }
                            0 -> activitySplash.checkUpdate(result.version, result.link, false)
                            1 -> {
                                // Only status 1 saves result.connect, and it does so before
                                // checkUpdate is called with true. Status 0 saves nothing and
                                // passes false.
                                MyApp.getInstance().saveConnect(result.connect)
                                activitySplash.checkUpdate(result.version, result.link, true)
                            }

                            else -> activitySplash.openLogin()
                        }
                    }

                    is SplashEvent.Error -> {
                        // An error opens a warning titled "Error" that finishes the splash from
                        // its callback, so there is no retry here.
                        activitySplash.commonDialogs.showWarning(
                            "Error",
                            event.message
                        ) { activitySplash.finish() }
                    }

                    is SplashEvent.Retry -> {
                        // The first lambda goes to the login through openLogin() and does not
                        // repeat the splash request. The second finishes the splash.
                        activitySplash.commonDialogs.showNoInternet({
                            activitySplash.openLogin()
                        }, {
                            activitySplash.finish()
                        })
                    }
                }
            }

            8 -> {
                // The WhatsApp branch expects KycEvent values and an ActivityWhatsapp host. Idle
                // hides the loading indicator, and Loading and Loaded open and close the loading
                // dialog.
                val event = value as KycEvent
                val activityWhatsapp = host as ActivityWhatsapp
                when (event) {
                    is KycEvent.Idle -> {
                        activityWhatsapp.hideLoading()
                    }

                    is KycEvent.Loading -> activityWhatsapp.commonDialogs.showLoadingDialog()
                    is KycEvent.Loaded -> activityWhatsapp.commonDialogs.dismissLoadingDialog()

                    is KycEvent.Url -> {
                        val url = event.url
                        activityWhatsapp.hideLoading()
                        // The link is opened with the same three-intent logic as branches 5 and 6,
                        // with hideLoading() as the only screen change.
                        val uri = Uri.parse(url)
                        val waIntent = Intent(Intent.ACTION_VIEW, uri)
                        val waIntent2 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp")
                        val waIntent3 = Intent(Intent.ACTION_VIEW, uri).setPackage("com.whatsapp.w4b")
                        val packageManager = activityWhatsapp.packageManager
                        val waQuery1 = packageManager.queryIntentActivities(
                            waIntent2,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        val waQuery2 = packageManager.queryIntentActivities(
                            waIntent3,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        val finalIntentList = ArrayList<Intent>()
                        if (waQuery1.isNotEmpty()) {
                            finalIntentList.add(waIntent2)
                        }
                        if (waQuery2.isNotEmpty()) {
                            finalIntentList.add(waIntent3)
                        }

                        // Two installed packages give a chooser with the second as an initial
                        // intent, one gives a direct launch, and none gives a chooser over the
                        // unrestricted intent.
                        if (finalIntentList.size >= 2) {
                            val chooserIntent =
                                Intent.createChooser(finalIntentList.get(0), "Open with")
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf<Parcelable>(finalIntentList.get(1))
                            )
                            activityWhatsapp.startActivity(chooserIntent)
                        } else if (finalIntentList.size == 1) {
                            activityWhatsapp.startActivity(finalIntentList[0])
                        } else {
                            activityWhatsapp.startActivity(
                                Intent.createChooser(
                                    waIntent,
                                    "Open with"
                                )
                            )
                        }
                    }

                    is KycEvent.Failure -> {
                        val message = event.message
                        // A failure goes to the activity's showError instead of ThrowableUtils,
                        // and no dialog is dismissed.
                        activityWhatsapp.showError(message)
                    }

                    is KycEvent.Cancel -> activityWhatsapp.commonDialogs.showBotWarning {
                        // Cancel opens the bot warning, and its callback calls startWhatsapp()
                        // again.
                        activityWhatsapp.startWhatsapp()
                    }

                    is KycEvent.Confirm -> {
                        // The first lambda resends through startWhatsapp(), and the second
                        // finishes the screen.
                        activityWhatsapp.commonDialogs.showNoInternet({
                            activityWhatsapp.startWhatsapp()
                        }, {
                            activityWhatsapp.finish()
                        })
                    }

                    is KycEvent.PinResult -> {
                        val result = event.start
                        // Status -3 opens a status dialog with an empty callback. Status 0 and
                        // every value other than -3 and 1 go to showError. Status 1 saves
                        // result.connect and opens home, with none of the whatsappVerified or
                        // pinRequired checks the login branch makes.
                        when (result.status) {
                            -3 -> activityWhatsapp.splashDialogs.showStatusDialog(result.message) { }
                            0 -> activityWhatsapp.showError(result.message)
                            1 -> {
                                MyApp.getInstance().saveConnect(result.connect)
                                HomeNavigator.openHome(activityWhatsapp)
                            }

                            else -> activityWhatsapp.showError(result.message)
                        }
                    }

                    else -> {}
                }
            }

            // The host must itself be a FlowCollector. A DataState item forwards its value downstream,
            // and a ReadExceptionState item rethrows its exception in this collector. A FinalState or
            // UnInitializedState item reaches error(), which throws IllegalStateException, so neither
            // may ever arrive here.
            9 -> {
                // The cast to FlowCollector<Any?> checks only the interface. The type argument is
                // erased, so it is not checked at run time.
                val collector = host as FlowCollector<Any?>
                when (val item = value as DataStoreState) {
                    is ReadExceptionState -> throw item.readException
                    is DataState -> collector.emit(item.value)
                    is FinalState, is UnInitializedState -> {
                        error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                }
            }

            // The emitted value is never read here. The host is cast to DataStoreReader, and
            // readDataAndUpdateCache(store, true) runs only while the cached state is not a FinalState.
            10 -> {
                val store = host as DataStoreReader
                if (store.cache.currentState() !is FinalState) {
                    DataStoreReader.readDataAndUpdateCache(store, true)
                }
            }

            else -> {
                // Any caseId outside 0..10 ends up here, so the value must be a SessionData and the host a
                // SharedSessionRepositoryImpl. An unexpected id fails at these casts instead of being ignored.
                val state = value as SessionData
                val owner = host as SharedSessionRepositoryImpl
                owner.localSessionData = state
                // hasPendingAction works as a one-shot flag. It is cleared before runPendingAction(), so the
                // action runs on the first emission after the flag is set and not again until something sets
                // it back to true. owner.localSessionData already holds the new state by then.
                if (owner.hasPendingAction) {
                    owner.hasPendingAction = false
                    owner.runPendingAction()
                }
                // notifySubscribers(...) runs on every emission in this branch, after localSessionData and the one-shot
                // check, and always with NotificationType.GENERAL.
                owner.notifySubscribers(state.sessionDetails.sessionId, NotificationType.GENERAL)
                return
            }
        }
    }
}
