/*
 * Immutable holder for the lesson video screen's five views. PreparedListener casts
 * videoCountdownProgress to ProgressBar and hides videoLoading.
 */
package unnamed;

import android.view.View;

/** Views of activity_lesson_video; the kind int is not read. */
public final class LessonVideoBinding {
   public final View root;
   public final View tvSecondsLeft;
   public final View videoCountdownProgress;
   public final View videoLoading;
   public final View videoViewLesson;

   /**
    * All View arguments are positional, so keep this order; videoCountdownProgress must be a
    * ProgressBar, or that cast throws.
    */
   public LessonVideoBinding(View root, View tvSecondsLeft, View videoCountdownProgress, View videoLoading,
         View videoViewLesson, int kind) {
      this.root = root;
      this.tvSecondsLeft = tvSecondsLeft;
      this.videoCountdownProgress = videoCountdownProgress;
      this.videoLoading = videoLoading;
      this.videoViewLesson = videoViewLesson;
   }
}
