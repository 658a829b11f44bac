/*
 * Holds a NotificationManagerCompat created once from the given context in the constructor;
 * callers reach it through the public final field.
 */
package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Gives NService the notification manager whose areNotificationsEnabled() it asks. */
public final class NotificationManagerWrapper {
   public final NotificationManagerCompat notificationManager;

   public NotificationManagerWrapper(Context context) {
      this.notificationManager = NotificationManagerCompat.from(context);
   }
}
