/*
 * One click listener type serves several views of the funnel activity, and the action code fixed
 * at construction decides what a click does. Codes 0 to 5 launch the guide video for a result,
 * forward a quiz option choice, check the answer, or route by the repository config. Any other
 * code opens free support. The routing paths start the target in a new cleared task and then
 * finish the funnel activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.soltetia.network.deposit.ActivityDeposit;
import com.soltetia.network.deposit.ActivityDepositProcessing;
import com.soltetia.network.funnel.ActivityFunnel;
import com.soltetia.network.funnel.ActivityLessonVideo;
import com.soltetia.network.home.ActivityFreeSupport;
import com.soltetia.network.home.ActivityHome;

import kotlin.jvm.internal.Intrinsics;

public final class FunnelClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick; values outside 0 to 5 fall to the default branch.
    */
   public final int action;
   public final ActivityFunnel activity;

   public FunnelClickListener(ActivityFunnel funnelActivity, int action) {
      this.action = action;
      this.activity = funnelActivity;
   }

   @Override
   public final void onClick(View v) {
      switch (action) {
         case 0: {
            // Launches through the activity's result launcher so the video screen can report back.
            // The extra asks it to return a result once playback completes.
            ResultLauncher launcher = activity.resultLauncher;
            Intent intent = new Intent(activity, ActivityLessonVideo.class);
            intent.putExtra("EXTRA_VIDEO_URL", ActivityFunnel.guideVideo);
            intent.putExtra("EXTRA_RETURN_RESULT_ON_COMPLETION", true);
            launcher.launch(intent);
            break;
         }
         case 1: {
            QuizBinding binding = activity.quizBinding;
            // If quizBinding has not been assigned yet, the Kotlin helper throws an
            // uninitialized-property exception naming it.
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("quizBinding");
               throw null;
            }
            MaterialCardView cardOne = (MaterialCardView)binding.optionOne;
            // Cases 1 to 3 differ only in the key and card they pass: "one" with optionOne, "two"
            // with optionTwo, "three" with optionThree.
            activity.onOptionSelected("one", cardOne);
            break;
         }
         case 2: {
            QuizBinding binding = activity.quizBinding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("quizBinding");
               throw null;
            }
            MaterialCardView cardTwo = (MaterialCardView)binding.optionTwo;
            activity.onOptionSelected("two", cardTwo);
            break;
         }
         case 3: {
            QuizBinding binding = activity.quizBinding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("quizBinding");
               throw null;
            }
            MaterialCardView cardThree = (MaterialCardView)binding.optionThree;
            activity.onOptionSelected("three", cardThree);
            break;
         }
         case 4:
            // Advances to nextQuizIndex only when the selected option equals the correct one.
            // areEqual treats two nulls as equal, so the stage also advances when neither is set.
            if (Intrinsics.areEqual(activity.selectedOption, activity.correctOption)) {
               activity.showStage(activity.nextQuizIndex);
            }
            break;
         case 5: {
            // Order matters: enabled support wins over a pending deposit, and the deposit screen
            // is used only when neither holds.
            if (AppContainer.getRepository().getConfig().getSupportEnabled()) {
               Intent intent2 = new Intent(activity, ActivityHome.class);
               intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               activity.startActivity(intent2);
            } else if (AppContainer.getRepository().getConfig().getPendingDeposit()) {
               Intent intent2 = new Intent(activity, ActivityDepositProcessing.class);
               intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               activity.startActivity(intent2);
            } else {
               Intent intent2 = new Intent(activity, ActivityDeposit.class);
               intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               activity.startActivity(intent2);
            }

            activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // On every routing path, the funnel activity is finished after the new activity has
            // been started.
            activity.finish();
            break;
         }
         default: {
            // Any action outside 0 to 5 opens free support in a new cleared task and finishes the
            // funnel, the same way case 5 does.
            Intent supportIntent = new Intent(activity, ActivityFreeSupport.class);
            supportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(supportIntent);
            activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
         }
      }
   }
}
