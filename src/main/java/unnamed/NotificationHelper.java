/*
 * The notification manager of a Context.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Looks up a Context's NotificationManager once and posts through it.
 */
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context ctx) {
        manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification) {
        // With a null tag the id alone names the notification, so cancel(null, id) removes it.
        manager.notify(null, id, notification);
    }
}
