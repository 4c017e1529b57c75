/*
 * Turns a PushMessageEntity into a system notification; tapping it opens an intent built from the
 * message's options.
 */
package gov.rentedex.cmp.plugins.push.utiles;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.push.entity.PushMessageEntity;
import gov.rentedex.push.utile.NotifierIntentUtils;

/**
 * Pushed messages shown as the app's notifications.
 */
public class NotifierUtils {

    private static final String C_sChannel = "push";

    /**
     * Shows the message as a notification; opening it starts the app with the message's options.
     */
    public static void disintegrateMessage(PushMessageEntity message, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification needs a channel, and creating a channel that already
        // exists does not reset it, so this runs safely on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(C_sChannel, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The current time in milliseconds, cut to an int, serves as both the notification id and
        // the request code. Each message therefore gets its own notification and its own pending
        // intent rather than replacing the previous one.
        int id = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE is required for pending intents from Android 12 on, and
        // FLAG_UPDATE_CURRENT refreshes the extras if a request code repeats.
        PendingIntent open = PendingIntent.getActivity(context, id,
                NotifierIntentUtils.createNotifierIntent(message.getOptions(), context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, C_sChannel)
                .setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
