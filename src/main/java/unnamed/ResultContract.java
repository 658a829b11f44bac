/*
 * Activity result contract that forwards both steps to androidx StartActivityForResult, so
 * BaseActivity.registerForResult can take it as a named type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/** Starts the given intent for a result (androidx StartActivityForResult); the kind int is not read. */
public final class ResultContract extends ActivityResultContract<Intent, ActivityResult> {
   private final ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

   public ResultContract(int kind) {
   }

   @Override
   public final Intent createIntent(Context context, Intent input) {
      // StartActivityForResult returns the input intent itself, so it is launched unchanged.
      return contract.createIntent(context, input);
   }

   @Override
   public final ActivityResult parseResult(int resultCode, Intent intent) {
      // Wraps the result code and the returned data in an ActivityResult for ResultCallback.
      return contract.parseResult(resultCode, intent);
   }
}
