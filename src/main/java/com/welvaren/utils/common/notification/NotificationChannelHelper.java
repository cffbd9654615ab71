/*
 * Registers one notification channel at high importance, taking its id and name from the app's
 * manifest metadata under the Firebase Cloud Messaging default-channel keys. On systems below
 * Android 8.0 it returns at once. Any throwable raised while reading the metadata or creating the
 * channel is printed and swallowed, so callers cannot tell whether the channel now exists.
 */
package com.welvaren.utils.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.welvaren.utils.Ut;

public class NotificationChannelHelper {

    public static void createDefaultChannel(Context context) {
        try {
            // Notification channels exist only from API 26 (Android O), so older systems skip the
            // whole call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            //FCM的channel id
            String channelId = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_id");
            //FCM的channel name
            String channelName = Ut.getMetaDataString(context, "com.google.firebase.messaging.default_notification_channel_name");
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
