/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and stores refreshed
 * registration tokens. onMessageReceived gives up when the notification permission is missing or
 * notifications are switched off. It then takes the title, body and image from the data payload,
 * falling back to the notification payload, and picks the general or financial channel from the
 * type field. If an image is given it downloads it, then posts a notification that opens
 * ActivitySplash. On API 26 and later, setupChannels creates both channels before each post.
 * onNewToken saves the token plus a renewal flag to AppContainer storage.
 */
package com.soltetia.network.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soltetia.network.R;
import com.soltetia.network.splash.ActivitySplash;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kotlin.text.StringsKt;

import unnamed.AppContainer;
import unnamed.LongTextStyle;
import unnamed.NotificationBuilder;
import unnamed.NotificationManagerWrapper;
import unnamed.PictureStyle;

public final class NService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        // From API 33, posting needs the POST_NOTIFICATIONS runtime permission; without it the
        // message is dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Both the system switch for this app and its own notifications_enabled preference, which
        // counts as true when never set, must allow showing.
        boolean shouldShow = false;
        if (new NotificationManagerWrapper(this).notificationManager.areNotificationsEnabled()) {
            shouldShow = AppContainer.application().getSharedPreferences("app_prefs", 0).getBoolean("notifications_enabled", true);
        }
        if (!shouldShow) {
            return;
        }

        // Data keys take priority over the notification payload; a message with no title in either
        // is dropped.
        String title = remoteMessage.getData().get("title");
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (title == null) {
            title = null;
            if (notification != null) title = notification.getTitle();
            if (title == null) {
                return;
            }
        }

        // The body is looked up as desc, then body, then the notification body; finding none of
        // them means no notification.
        String body = remoteMessage.getData().get("desc");
        if (body == null) {
            body = remoteMessage.getData().get("body");
            if (body == null) {
                if (notification != null) body = notification.getBody();
                if (body == null) {
                    return;
                }
            }
        }

        final String imageUrl = (String) remoteMessage.getData().get("image");
        String notifyImage = (imageUrl == null) ? null : imageUrl;
        if (notifyImage == null && notification != null) {
            final Uri raw = notification.getImageUrl();
            if (raw != null) notifyImage = raw.toString();
        }

        // Only the presence of the small key matters, not its value.
        final boolean smallImage = remoteMessage.getData().containsKey("small");

        final String type = remoteMessage.getData().get("type") != null ? remoteMessage.getData().get("type") : "general";

        if (Build.VERSION.SDK_INT >= 26) {
            setupChannels();
        }

        // Any type other than financial, including unknown ones, goes to rf_general.
        final String channelId = !type.equals("financial") ? "rf_general" : "rf_financial";

        // The millisecond clock cut to int gives a fresh ID per message, so notifications stack
        // rather than replace each other.
        final int notificationId = (int) System.currentTimeMillis();

        final Intent baseIntent = new Intent(this, ActivitySplash.class);
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using notificationId as the request code gives each notification its own PendingIntent,
        // so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                notificationId,
                baseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationBuilder builder = new NotificationBuilder(this, channelId);
        builder.notification.icon = R.drawable.logo_top;
        builder.contentTitle = NotificationBuilder.truncate(title);
        builder.contentText = NotificationBuilder.truncate(body);

        builder.setAutoCancel(true);
        builder.notification.sound = soundUri;
        builder.notification.audioStreamType = -1;
        builder.notification.audioAttributes = new AudioAttributes.Builder()
                .setContentType(4)
                .setUsage(5)
                .build();
        builder.priority = 1;
        builder.contentIntent = contentIntent;
        builder.visibility = 0;

        // The download runs synchronously. FirebaseMessagingService calls onMessageReceived off
        // the main thread, and the 8 second connect and read limits bound the wait.
        if (notifyImage != null && !StringsKt.isBlank(notifyImage)) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                final URL url = new URL(notifyImage);
                final URLConnection rawConnection = url.openConnection();
                connection = (HttpURLConnection) rawConnection;
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.setDoInput(true);
                connection.connect();
                // Only an HTTP 200 response is decoded; other codes leave bitmap null. Any
                // exception, such as a malformed URL or a non-HTTP URL failing the cast, is logged
                // and also leaves bitmap null.
                if (connection.getResponseCode() == 200) {
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
            } finally {
                if (connection != null) {
                    // Runs on both success and failure, so the connection is released either way.
                    connection.disconnect();
                }
            }

            if (bitmap != null) {
                // With small, the image is only the large icon and no style is set. Otherwise it
                // is also the expanded big picture, with the large icon cleared in the expanded
                // view and the body as its summary.
                if (smallImage) {
                    builder.setLargeIcon(bitmap);
                } else {
                    builder.setLargeIcon(bitmap);
                    final PictureStyle pictureStyle = new PictureStyle();
                    final IconCompat picture = IconCompat.createWithBitmap(bitmap);
                    pictureStyle.picture = picture;
                    pictureStyle.largeIcon = null;
                    pictureStyle.largeIconSet = true;
                    pictureStyle.summaryText = NotificationBuilder.truncate(body);
                    pictureStyle.summaryTextSet = true;
                    builder.setStyle(pictureStyle);
                }
            } else {
                // A failed download falls back to the same expandable text style as a message
                // without an image.
                final LongTextStyle textStyle = new LongTextStyle();
                textStyle.bigText = NotificationBuilder.truncate(body);
                builder.setStyle(textStyle);
            }
        } else {
            final LongTextStyle textStyle = new LongTextStyle();
            textStyle.bigText = NotificationBuilder.truncate(body);
            builder.setStyle(textStyle);
        }

        final NotificationManager nm =
                (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);

        nm.notify(notificationId, builder.build());
    }

    /**
     * Creating a channel whose ID already exists does not replace it, so calling this on every
     * message is harmless. The sound, vibration and lights set here take effect only when a
     * channel is first created.
     */
    private void setupChannels() {
        final NotificationManager nm =
                (NotificationManager) (this.getSystemService(
                        NOTIFICATION_SERVICE));

        final AudioAttributes audioAttrs =
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(
                                AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

        final Uri defaultSound =
                RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);

        final NotificationChannel general =
                new NotificationChannel(
                        "rf_general",
                        "General Notifications",
                        NotificationManager.IMPORTANCE_HIGH);

        general.setSound(defaultSound, audioAttrs);
        general.enableVibration(true);
        general.enableLights(true);

        final NotificationChannel financial =
                new NotificationChannel(
                        "rf_financial",
                        "Deposits & Withdrawals",
                        NotificationManager.IMPORTANCE_HIGH);

        financial.setSound(defaultSound, audioAttrs);
        financial.enableVibration(true);
        financial.enableLights(true);
        financial.setDescription(
                "Deposit, withdrawal and plan notifications");

        nm.createNotificationChannel(general);
        nm.createNotificationChannel(financial);
    }

    @Override
    public final void onNewToken(final String token) {
        // The renewal flag is set to yes on every refresh, marking the stored token as new.
        AppContainer.storage().saveString("notificationToken", (String) token);
        AppContainer.storage().saveString("notificationTokenRenew", "yes");
    }
}
