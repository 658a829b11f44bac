/*
 * Base screen class giving subclasses a result registration that returns a ResultLauncher wrapper.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

/** The base of every screen: an AppCompatActivity with a result registration in (callback, contract) order. */
public class BaseActivity extends AppCompatActivity {
   /**
    * androidx requires registration before the activity reaches STARTED, so call this during
    * construction or onCreate.
    */
   public final ResultLauncher registerForResult(ResultCallback callback, ResultContract contract) {
      return new ResultLauncher(this.<android.content.Intent, ActivityResult>registerForActivityResult(contract, callback));
   }
}
