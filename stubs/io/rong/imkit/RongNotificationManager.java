/* Stand-in for RongCloud IM (io.rong): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import io.rong.imlib.model.Message;

/** Shows a notification for a message that arrived while the app was in the background. */
public class RongNotificationManager {
    private static final RongNotificationManager instance = new RongNotificationManager();
    private Context context;

    public static RongNotificationManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onReceiveMessageFromApp(Message message) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(message.getTargetId().hashCode(), new NotificationCompat.Builder(context, "rong")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTargetId())
                .setContentText(message.getContent() == null ? "" : message.getContent().getClass().getSimpleName())
                .setAutoCancel(true)
                .build());
    }
}
