/*
 * Drives the lesson video screen. The prepared listener starts playback and a self-reposting 200
 * ms countdown tick. The completion and error listeners stop the tick and close the screen, with
 * or without RESULT_OK.
 */
package unnamed

import android.app.Activity
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.VideoView
import com.soltetia.network.funnel.ActivityLessonVideo

/**
 * The video is ready: the loader hides, a known duration becomes the countdown length, playback
 * starts and the countdown ticks.
 */
class PreparedListener(
    private val activity: ActivityLessonVideo,
    private val videoView: VideoView,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        activity.binding.videoLoading.visibility = View.GONE
        // A non-positive duration keeps the activity's existing durationMillis as the countdown
        // length.
        if (videoView.duration > 0) activity.durationMillis = videoView.duration
        (activity.binding.videoCountdownProgress as ProgressBar).max = activity.durationMillis
        videoView.start()
        // Cancelling any earlier tick first keeps exactly one countdown loop running if prepare
        // fires again.
        activity.cancelPendingTimeout()
        val task = PendingTimeoutTask(activity, videoView)
        activity.pendingTimeoutTask = task
        activity.handler.post(task)
    }
}

/** Updates the countdown from the playback position every 200 ms until it is cancelled. */
class PendingTimeoutTask(
    private val activity: ActivityLessonVideo,
    private val videoView: VideoView,
) : Runnable {
    override fun run() {
        activity.updateCountdown(videoView.currentPosition)
        // Reposts itself every time, so the loop stops only when the task is removed from the
        // handler.
        activity.handler.postDelayed(this, 200)
    }
}

/** The video ran to its end: "0s left", RESULT_OK when the caller asked for a result, and the screen closes. */
class CompletionListener(private val activity: ActivityLessonVideo) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        activity.cancelPendingTimeout()
        // Passing the full duration as the position makes the remaining time exactly zero.
        activity.updateCountdown(activity.durationMillis)
        // The result is set before finish() so that it is delivered; ResultCallback advances only
        // on RESULT_OK.
        if (activity.returnResultOnCompletion) activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

/** Playback failed: the screen closes without a result, and VideoView shows no dialog of its own. */
class ErrorListener(private val activity: ActivityLessonVideo) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        activity.cancelPendingTimeout()
        activity.setResult(ActivityLessonVideo.RESULT_NONE)
        activity.finish()
        return true
    }
}

/** Consumes every touch on the video, so it can be neither paused nor sought. */
class TouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) = true
}
