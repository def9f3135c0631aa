/*
 * Turns a NotificationConfig into a posted notification. It ensures a channel on Android 8 and
 * later, maps the remind bits to default sound and vibration, attaches the large icon when one is
 * given, and builds a click intent from the target type. The config should pass isReady first,
 * because context, type and SmallIcon are used without checks.
 */
package com.aldelin.appcloud.msgpush.sdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 按NotificationConfig在通知栏显示一条推送消息.
 */
public class NotificationUtil {

    public static void notification(NotificationConfig config, String eventType) {
        Context context = config.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service nothing is posted, and the caller is not told.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is config.type and its visible name is eventType. Creating a channel
            // that already exists does not reset the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(config.type, eventType,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Example: remindType 3 sets both DEFAULT_SOUND and DEFAULT_VIBRATE, while remindType 0
        // leaves defaults at 0.
        int defaults = 0;
        if ((config.remindType & NotificationConfig.REMIND_SOUND) != 0) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if ((config.remindType & NotificationConfig.REMIND_VIBRATE) != 0) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.type)
                .setSmallIcon(config.SmallIcon)
                .setContentTitle(config.title)
                .setContentText(config.body)
                .setDefaults(defaults)
                .setAutoCancel(true);
        if (config.LargeIcon != null) {
            builder.setLargeIcon(config.LargeIcon);
        }
        Intent intent = targetIntent(config);
        if (intent != null) {
            // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require a mutability
            // flag.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // A time-based request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, flags));
        }
        // The time-based id, under the tag eventType, adds a new entry on each call instead of
        // replacing the previous one.
        manager.notify(eventType, (int) System.currentTimeMillis(), builder.build());
    }

    /**
     * An unknown target type, or a null targetString, falls back to the app's launch intent. That
     * intent can be null, and then no click action is set.
     */
    private static Intent targetIntent(NotificationConfig config) {
        Context context = config.context;
        Intent intent;
        if (config.targetType == NotificationConfig.TARGET_ACTIVITY && config.targetString != null) {
            intent = new Intent();
            intent.setClassName(context, config.targetString);
            intent.putExtra("params", config.targetParams);
        } else if (config.targetType == NotificationConfig.TARGET_URL && config.targetString != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.targetString));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
