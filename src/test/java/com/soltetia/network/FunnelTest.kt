/*
 * Tests the onboarding funnel, whose stage is kept in preferences under key so that the funnel
 * reopens where it left off. open stores a session, the user's connect as the backend builds it
 * (optionally edited) and a stage, then builds ActivityFunnel directly without the splash. The
 * tests walk through the guide video, three quizzes and the result cards. They also check that
 * each stage comes back after a restart, and follow the onboarding request through retry, warning
 * and failure.
 */
package com.soltetia.network

import android.content.Intent
import android.media.ToneGenerator.TONE_PROP_ACK
import android.view.View
import android.widget.*
import com.google.android.material.card.MaterialCardView
import com.soltetia.network.deposit.*
import com.soltetia.network.funnel.*
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.*
import com.soltetia.network.model.Connect
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.FunnelEvent

@RunWith(RobolectricTestRunner::class)
class FunnelTest {
    @get:Rule val app = AppHarness()
    private val key = "ILIKE_FUNNEL_STAGE_V2"
    private val store get() = MyApp.getInstance()
    /**
     * Every access sets the session and the WhatsApp verification, so a bare "user" line in a test
     * is enough to seed the backend.
     */
    private val user get() = app.backend.user("ali@example.com").apply { session = "s1"; whatsappVerified = true }

    /** The funnel opened on stored [stage] for a signed-in user whose stored connect is [edit]ed. */
    private fun open(stage: Int, token: String = "s1", edit: (Connect) -> Connect = { it }): ActivityFunnel {
        store.processLoginMessage(token)
        store.saveConnect(edit(app.backend.connect(user)))
        store.preferences.edit().putInt(key, stage).apply()
        // Built outside AppHarness's stack. The harness's next and back do not track this screen.
        return Robolectric.buildActivity(ActivityFunnel::class.java).setup().get()
    }
    private fun ActivityFunnel.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ActivityFunnel.tap(id: Int) = findViewById<View>(id).performClick()

    @Test fun newUserWatchesGuideSolvesQuizzesAndPicksVip() {
        user; store.processLoginMessage("s1")
        app.startApp()
        val f = app.next() as ActivityFunnel
        assertEquals("LAUNCH QUEST", f.text(R.id.tvHeaderEyebrow))
        for (ok in listOf(false, true)) {
            // On the first pass the video errors and the stage stays 0. On the second it completes
            // and the stage becomes 1.
            f.tap(R.id.tvCreditsUnlocked)
            val video = app.next() as ActivityLessonVideo
            assertEquals(app.backend.url + "media/guide.mp4", video.intent.getStringExtra("EXTRA_VIDEO_URL"))
            shadowOf(video.findViewById<VideoView>(R.id.videoViewLesson)).run { if (ok) onCompletionListener.onCompletion(null) else onErrorListener.onError(null, 1, 0) }
            // back hands the video's result to the same funnel instance, which is still below it.
            assertSame(f, app.back())
            assertEquals(if (ok) 1 else 0, f.stage)
        }
        // Option two is answered on each quiz. The continue label names the next step, ending with
        // the result.
        for ((n, next) in listOf("Quiz 2 karein", "Quiz 3 karein", "Result dekhein").withIndex()) {
            assertEquals("QUIZ ${n + 1} OF 3", f.text(R.id.tvHeaderEyebrow))
            f.tap(R.id.btnOptionTwo)
            assertEquals(next, f.text(R.id.btnQuizContinue))
            f.tap(R.id.btnQuizContinue)
        }
        // Three quizzes at 100 credits and 10 XP each give 3 × 100 = 300 credits and 3 × 10 = 30
        // XP.
        assertEquals("300 Credits 30 XP", f.text(R.id.tvResultCredits) + " " + f.text(R.id.tvResultXp))
        // The guide is marked complete asynchronously after the result shows, so the test waits
        // for it.
        assertTrue(app.runUntil { store.connect.guideCompleted })
        f.tap(R.id.cardSupportVip)
        // Picking VIP opens the deposit screen, and the funnel is destroyed because the new task
        // clears the old one.
        assertTrue(app.next() is ActivityDeposit && f.isDestroyed)
    }

    @Test fun eachScreenComesBackWhenTheAppStartsAgain() {
        user; store.processLoginMessage("s1")
        // Every restart goes through the splash, so the funnel's stage comes from what was stored.
        fun restart() = app.startApp().let { app.next() as ActivityFunnel }
        var f = restart()
        for (eyebrow in listOf("LAUNCH QUEST", "QUIZ 1 OF 3", "QUIZ 2 OF 3", "QUIZ 3 OF 3", "QUALIFIED")) {
            assertEquals(eyebrow, f.text(R.id.tvHeaderEyebrow))
            f = restart()
            assertEquals("started again", eyebrow, f.text(R.id.tvHeaderEyebrow))
            // Stage 0 needs the video, stages 1 to 3 need a correct answer, and the final stage
            // needs nothing.
            if (f.stage == 0) {
                f.tap(R.id.tvCreditsUnlocked)
                shadowOf((app.next() as ActivityLessonVideo).findViewById<VideoView>(R.id.videoViewLesson)).onCompletionListener.onCompletion(null)
                app.back()
            } else if (f.stage < 4) { f.tap(R.id.btnOptionTwo); f.tap(R.id.btnQuizContinue) }
        }
        // The final screen shows 5/5 progress, the stored stage has reached 8, and the confetti is
        // running.
        assertEquals("5/5 8 true", "${f.text(R.id.tvProgressCount)} ${store.preferences.getInt(key, 0)} ${f.findViewById<ConfettiView>(R.id.confettiView).running}")
        // Reaching the end plays an acknowledgement tone.
        assertEquals(TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().last().type())
        // A stage stored as a string instead of an int makes the funnel open at the start again.
        store.preferences.edit().putString(key, "3").apply()
        assertEquals("LAUNCH QUEST", Robolectric.buildActivity(ActivityFunnel::class.java).setup().get().text(R.id.tvHeaderEyebrow))
    }

    @Test fun onlyTheRightAnswerRewardsOnceAndContinues() {
        val f = open(2)
        val (one, two) = listOf(R.id.btnOptionOne, R.id.btnOptionTwo).map { f.findViewById<MaterialCardView>(it) }
        // A wrong answer gets a loss-coloured stroke and a retry title, and hides continue.
        // Tapping continue anyway does not move past the quiz.
        f.tap(R.id.btnOptionOne)
        assertEquals(f.getColor(R.color.color_loss), one.strokeColor)
        assertEquals("Dobara try karein", f.text(R.id.tvQuizFeedbackTitle))
        assertEquals(View.GONE, f.findViewById<View>(R.id.btnQuizContinue).visibility)
        f.tap(R.id.btnQuizContinue)
        assertEquals(1, f.stage)
        f.tap(R.id.btnOptionTwo)
        // Tapping the right answer twice rewards only once: the credit chip shows 100, not 200.
        f.tap(R.id.btnOptionTwo)
        assertEquals(listOf(f.getColor(R.color.border_default), f.getColor(R.color.success)), listOf(one.strokeColor, two.strokeColor))
        assertEquals("+100 Credits 100 10 XP 2/5", listOf(R.id.tvQuizFeedbackTitle, R.id.tvCreditChip, R.id.tvXpChip, R.id.tvProgressCount).joinToString(" ") { f.text(it) })
        // Opening the same stored stage again shows the quiz as already cleared, with its reward.
        val again = open(2)
        assertEquals("Quiz clear 100", again.text(R.id.tvQuizFeedbackTitle) + " " + again.text(R.id.tvCreditChip))
        again.tap(R.id.btnQuizContinue)
        // The second quiz shows only two options.
        assertEquals(View.GONE, again.findViewById<View>(R.id.btnOptionThree).visibility)
        assertEquals("QUIZ 2 OF 3", again.text(R.id.tvHeaderEyebrow))
    }

    @Test fun onboardingRunsOnlyForAnUnfinishedGuideAndRetries() {
        // With the guide already complete, no request is made and no dialog appears.
        open(8) { it.copy(guideCompleted = true) }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // With an empty token the request still runs behind a dialog, but the state returns to
        // Loading, the dialog closes and the guide stays unfinished.
        val signedOut = open(8, token = "")
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty())
        assertTrue(app.runUntil { signedOut.viewModel.state.value == FunnelEvent.Loading })
        assertFalse(ShadowDialog.getLatestDialog().isShowing || store.connect.guideCompleted)
        // Offline brings up the retry dialog. Retrying after coming back online completes the
        // guide.
        app.online(false)
        open(8)
        app.online(true)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(app.runUntil { store.connect.guideCompleted })
        user.guideCompleted = false
        // The fingerprint is changed only around open, so just that check trips. Closing the
        // warning still leads to the guide being completed.
        ShadowBuild.setFingerprint("generic/sdk")
        open(8)
        ShadowBuild.setFingerprint("google/device")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close).performClick()
        assertTrue(app.runUntil { store.connect.guideCompleted })
        // With the backend closed, the request fails and a toast reports it.
        app.backend.close()
        open(8) { it.copy(guideCompleted = false) }
        assertTrue(app.runUntil { ShadowToast.getTextOfLatestToast() != null })
    }

    @Test fun resultCardsRouteAndFinish() {
        // Case 0, with support enabled, sends VIP to home. Case 1, with a pending deposit, sends
        // VIP to deposit processing. Case 2 sends free to free support. Each start opens a new
        // task that clears the old one and finishes the funnel.
        for ((i, target) in listOf(ActivityHome::class, ActivityDepositProcessing::class, ActivityFreeSupport::class).withIndex()) {
            val f = open(8) { it.copy(supportEnabled = i == 0, pendingDeposit = true, guideCompleted = true) }
            f.tap(if (i < 2) R.id.cardSupportVip else R.id.cardSupportFree)
            val started = shadowOf(app.app).nextStartedActivity
            assertEquals(target.java.name, started.component!!.className)
            assertEquals("new task, task cleared", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
            assertTrue(f.isFinishing)
        }
    }
}
