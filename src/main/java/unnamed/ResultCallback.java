/*
 * Handles the lesson video's activity result for the funnel screen.
 */
package unnamed;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.soltetia.network.funnel.ActivityFunnel;

/**
 * The funnel's lesson-video result: a video watched to the end (RESULT_OK) moves the funnel from
 * the intro to the first quiz. The kind int is not read.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
   private final ActivityFunnel activity;

   public ResultCallback(int kind, ActivityFunnel activity) {
      this.activity = activity;
   }

   @Override
   public final void onActivityResult(ActivityResult result) {
      // Any other code, such as RESULT_CANCELED after Back, leaves the funnel on its current
      // stage.
      if (result.getResultCode() == Activity.RESULT_OK) {
         activity.showStage(1);
      }
   }
}
