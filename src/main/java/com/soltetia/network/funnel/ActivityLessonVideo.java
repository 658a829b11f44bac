/*
 * Plays a lesson video full screen from a URL passed in the launching intent, with a countdown
 * label and progress bar that updateCountdown drives from the playback position. onCreate binds
 * the four required views, reads the intent extras and hides the system bars. It then gives the
 * VideoView prepared, completion, error and touch listeners built around this activity. A blank
 * URL ends the activity with RESULT_CANCELED before any of this wiring. The main-thread handler
 * and pendingTimeoutTask are cleared together in cancelPendingTimeout, which onDestroy calls
 * before stopping playback.
 */
package com.soltetia.network.funnel;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.soltetia.network.R;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import unnamed.BaseActivity;
import unnamed.CompletionListener;
import unnamed.ContextHelper;
import unnamed.DecorViewWrapper;
import unnamed.ErrorListener;
import unnamed.InsetsController;
import unnamed.LessonVideoBinding;
import unnamed.Logger;
import unnamed.Api26Controller;
import unnamed.Api30Controller;
import unnamed.Api35Controller;
import unnamed.BaseController;
import unnamed.PendingTimeoutTask;
import unnamed.PreparedListener;
import unnamed.ThrowableUtils;
import unnamed.TouchListener;

public final class ActivityLessonVideo extends BaseActivity {

    public LessonVideoBinding binding;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Countdown length in milliseconds that updateCountdown measures the playback position
     * against; at position 0 the label reads "70s left".
     */
    public int durationMillis = 70_000;
    /**
     * Callback posted on handler; it is kept here so cancelPendingTimeout can remove it from the
     * same handler, and it is null when nothing is pending.
     */
    public PendingTimeoutTask pendingTimeoutTask;
    /**
     * Taken from EXTRA_RETURN_RESULT_ON_COMPLETION in onCreate; false when the extra is absent.
     */
    public boolean returnResultOnCompletion = false;

    public static final int RESULT_NONE = RESULT_CANCELED;

    /**
     * Called from onCreate and again each time the window regains focus, so the bars are hidden
     * again after anything that brought them back.
     */
    public final void hideSystemUi() {
        final Window window = getWindow();
        ThrowableUtils.setDecorFitsSystemWindows(window, false);

        final DecorViewWrapper lp = new DecorViewWrapper(window.getDecorView());
        // Pick the insets controller implementation for the running API level.
        final InsetsController pj;
        if (Build.VERSION.SDK_INT >= 35) {
            pj = new Api35Controller(window, lp);
        } else if (Build.VERSION.SDK_INT >= 30) {
            pj = new Api30Controller(window, lp);
        } else if (Build.VERSION.SDK_INT >= 26) {
            pj = new Api26Controller(window, lp);
        } else {
            pj = new BaseController(window, lp);
        }

        pj.setSystemBarsBehavior(3);
        pj.hide();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View root = getLayoutInflater().inflate(R.layout.activity_lesson_video, null, false);
        // missingId is moved forward just before each lookup, so the lookups stop at the first
        // absent view and the failure message below names exactly that view.
        int missingId = R.id.tvSecondsLeft;
        final TextView tvSecondsLeft = (TextView) ContextHelper.findChildViewById(root, R.id.tvSecondsLeft);
        if (tvSecondsLeft != null) {
            missingId = R.id.videoCountdownProgress;
            final ProgressBar videoCountdownProgress = (ProgressBar) ContextHelper.findChildViewById(root, R.id.videoCountdownProgress);
            if (videoCountdownProgress != null) {
                missingId = R.id.videoLoading;
                final ProgressBar videoLoading = (ProgressBar) ContextHelper.findChildViewById(root, R.id.videoLoading);
                if (videoLoading != null) {
                    missingId = R.id.videoViewLesson;
                    final VideoView videoView = (VideoView) ContextHelper.findChildViewById(root, R.id.videoViewLesson);
                    if (videoView != null) {
                        final FrameLayout layout = (FrameLayout) root;
                        binding = new LessonVideoBinding(layout, tvSecondsLeft, videoCountdownProgress, videoLoading, videoView, 4);
                        setContentView(layout);

                        returnResultOnCompletion = getIntent().getBooleanExtra("EXTRA_RETURN_RESULT_ON_COMPLETION", false);

                        hideSystemUi();

                        // A missing extra becomes an empty string, so a null URL and a blank URL
                        // leave through the same exit path.
                        String videoUrl = getIntent().getStringExtra("EXTRA_VIDEO_URL");
                        if (videoUrl == null) {
                            videoUrl = "";
                        }
                        if (StringsKt.isBlank(videoUrl)) {
                            Toast.makeText(this, "Video unavailable.", Toast.LENGTH_SHORT).show();
                            // This returns before any listener is attached, so nothing plays;
                            // binding is already assigned at this point, which onDestroy relies
                            // on.
                            setResult(RESULT_CANCELED);
                            finish();
                            return;
                        }

                        final VideoView videoViewLesson = (VideoView) binding.videoViewLesson;

                        videoViewLesson.setVideoURI(Uri.parse(videoUrl));
                        videoViewLesson.setOnPreparedListener(new PreparedListener(this, videoViewLesson));
                        videoViewLesson.setOnCompletionListener(new CompletionListener(this));
                        videoViewLesson.setOnErrorListener(new ErrorListener(this));
                        videoViewLesson.setOnTouchListener(new TouchListener());
                        return;
                    }
                }
            }
        }
        // getResourceName gives the full package:id/name form, for example ending in
        // "id/videoLoading" when only that view is absent.
        Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    public final void cancelPendingTimeout() {
        if (pendingTimeoutTask != null) {
            handler.removeCallbacks(pendingTimeoutTask);
        }
        pendingTimeoutTask = null;
    }

    @Override
    public final void onDestroy() {
        // Removes the pending callback first so it cannot run after the activity is destroyed.
        cancelPendingTimeout();
        ((VideoView) binding.videoViewLesson).stopPlayback();
        super.onDestroy();
    }

    public final void updateCountdown(final int currentPos) {
        // Positions past durationMillis are capped so the bar cannot pass the end; the bar
        // receives this position in milliseconds, not a percentage.
        final int progressPct = RangesKt.coerceAtMost(currentPos, durationMillis);
        final int msLeft = durationMillis - progressPct;
        // The remaining time rounds up, so the label shows 1s until the very end. With 70_000 and
        // currentPos 68_500, msLeft is 1_500 and the label reads "2s left". Any position at or
        // past 70_000 gives "0s left".
        final int secondsLeft = Math.max(0, (int) Math.ceil((msLeft < 0 ? 0 : msLeft) / 1_000.0));

        ((TextView) binding.tvSecondsLeft).setText((secondsLeft >= 0 ? secondsLeft : 0) + "s left");
        ((ProgressBar) binding.videoCountdownProgress).setProgress(progressPct);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can bring the system bars back, so they are hidden again whenever focus
        // returns.
        if (hasFocus) hideSystemUi();
    }
}
