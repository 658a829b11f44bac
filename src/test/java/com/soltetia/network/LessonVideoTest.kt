/*
 * Tests ActivityLessonVideo on its own. The screen is built from an intent that carries the video
 * URL and whether to return a result on completion. One test checks that a missing or blank URL
 * cancels at once. The other drives the shadow VideoView's prepare, seek, touch and completion
 * callbacks by hand, then checks the countdown text, the progress bar and how the screen finishes.
 */
package com.soltetia.network

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import com.soltetia.network.funnel.ActivityLessonVideo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LessonVideoTest {
    private fun open(url: String?, result: Boolean = false) = Robolectric.buildActivity(ActivityLessonVideo::class.java,
        Intent(RuntimeEnvironment.getApplication(), ActivityLessonVideo::class.java).putExtra("EXTRA_RETURN_RESULT_ON_COMPLETION", result)
            .apply { url?.let { putExtra("EXTRA_VIDEO_URL", it) } }).setup()
    private fun tick(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun missingOrBlankUrlToastsAndCancels() {
        // Both null and a whitespace-only URL count as missing.
        for (url in listOf(null, "  ")) {
            val screen = open(url)
            assertEquals("Video unavailable.", ShadowToast.getTextOfLatestToast())
            assertTrue(screen.get().isFinishing)
            assertEquals(RESULT_CANCELED, shadowOf(screen.get()).resultCode)
            screen.destroy()
        }
    }

    @Test fun countdownRoundsUpTouchesAreConsumedAndCompletionStopsIt() {
        // Nothing is really played; every player callback below is fired by hand on the shadow.
        val a = open("http://127.0.0.1:9/lesson.mp4").get()
        val vv = a.findViewById<VideoView>(R.id.videoViewLesson)
        val v = shadowOf(vv)
        v.setDuration(10_000)
        v.onPreparedListener.onPrepared(null)
        assertEquals(ShadowVideoView.START, v.currentVideoState)
        assertEquals(View.GONE, a.findViewById<View>(R.id.videoLoading).visibility)
        val left = a.findViewById<TextView>(R.id.tvSecondsLeft)
        val bar = a.findViewById<ProgressBar>(R.id.videoCountdownProgress)
        // With a duration of 10000 ms and a position of 1500, 8500 ms are left, which rounds up to
        // 9s. The bar holds the position against the duration as its maximum.
        vv.seekTo(1_500); tick(0)
        assertEquals("9s left 1500/10000", "${left.text} ${bar.progress}/${bar.max}")
        // At 9999 only 1 ms is left, which still rounds up to 1s, not 0s.
        vv.seekTo(9_999); tick(200)
        assertEquals("1s left", left.text.toString())
        // The touch returns true, so the video consumes it and nothing beneath receives it.
        assertTrue(vv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        val task = a.pendingTimeoutTask
        // Completion shows 0s, removes the pending timeout task and finishes. Without a result
        // requested, it finishes as cancelled.
        v.onCompletionListener.onCompletion(null)
        assertEquals("0s left", left.text.toString())
        assertTrue(a.isFinishing && !a.handler.hasCallbacks(task))
        assertEquals(RESULT_CANCELED, shadowOf(a).resultCode)
    }
}
