/*
 * Builds one shared Notification on Android O and later and keeps it in static fields so later
 * calls reuse it. Those fields also cache the NotificationManager and a high-importance channel
 * with id "100" titled with the app name; the notification carries the app icon. Below O nothing
 * is built, and the method returns whatever the notification field holds, which is null if never
 * set. cancelNotification removes notification id 100 and the channel, and does nothing if the
 * manager was never set.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.umzid.R;

/**
 * 通知助手
 */
public class NotificationHelper {

    public static NotificationManager manager;
    public static NotificationChannel channel;
    public static Notification notification;

    public static Notification getNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (channel == null) {
                channel = new NotificationChannel("100", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            }
            // Called on every pass, not just when the channel is new, so a channel deleted by
            // cancelNotification is registered again on the next call.
            manager.createNotificationChannel(channel);
            if (notification == null) {
                Notification.Builder builder = new Notification.Builder(context, "100");
                builder.setSmallIcon(context.getApplicationInfo().icon);
                notification = builder.build();
            }
        }
        return notification;
    }

    public static void cancelNotification() {
        if (manager == null) {
            return;
        }
        // The int 100 is a notification id, separate from the channel id string "100", and matches
        // only a notification posted under id 100.
        manager.cancel(100);
        manager.deleteNotificationChannel("100");
    }

}
