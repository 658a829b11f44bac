/*
 * Thin wrapper over an androidx launcher: launch starts the intent, and its result goes to the
 * callback given when the launcher was registered.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/** The launcher BaseActivity.registerForResult returns: starts an activity for its result. */
public final class ResultLauncher {
   private final ActivityResultLauncher<Intent> launcher;

   public ResultLauncher(ActivityResultLauncher<Intent> launcher) {
      this.launcher = launcher;
   }

   public final void launch(Intent intent) {
      launcher.launch(intent);
   }
}
