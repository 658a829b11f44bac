/*
 * BigTextStyle whose text comes from a public field read in apply(), so it can be set any time
 * before the notification is built.
 */
package unnamed;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

/** Big-text style whose text is set as a field. */
public final class LongTextStyle extends NotificationCompat.BigTextStyle {
   public CharSequence bigText;

   @Override
   public void apply(NotificationBuilderWithBuilderAccessor builder) {
      bigText(bigText);
      super.apply(builder);
   }
}
