/*
 * Notification builder configured through public fields. build() copies them into
 * NotificationCompat.Builder just before building, then adds the sound settings to the result.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder whose small icon, sound, texts, priority, content intent and
 * visibility are set as fields; build() hands them to the builder.
 */
public final class NotificationBuilder extends NotificationCompat.Builder {
   /** Carries icon, sound, audioStreamType and audioAttributes into the built notification. */
   public final Notification notification = new Notification();
   public CharSequence contentTitle;
   public CharSequence contentText;
   public int priority;
   public PendingIntent contentIntent;
   public int visibility;

   public NotificationBuilder(Context context, String channelId) {
      super(context, channelId);
   }

   /** Cuts a text to the 5120 characters a notification keeps. */
   public static CharSequence truncate(CharSequence text) {
      return limitCharSequenceLength(text);
   }

   @Override
   public Notification build() {
      // These fields win: any value set earlier through the builder's own setters is overwritten,
      // and an unset field passes its default, such as priority 0 (PRIORITY_DEFAULT).
      setSmallIcon(notification.icon);
      setContentTitle(contentTitle);
      setContentText(contentText);
      setPriority(priority);
      setContentIntent(contentIntent);
      setVisibility(visibility);
      Notification built = super.build();
      // Sound fields are copied onto the built notification afterwards; Android 8 and later take
      // sound from the channel instead.
      built.sound = notification.sound;
      built.audioStreamType = notification.audioStreamType;
      built.audioAttributes = notification.audioAttributes;
      return built;
   }
}
