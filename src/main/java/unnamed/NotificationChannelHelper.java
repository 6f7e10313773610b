/*
 * The channel the rest-over ring is posted on.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannelHelper {
    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel("rest_done");
    }
}
