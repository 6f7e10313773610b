/*
 * Builds a notification for a channel from the fields its caller sets. notification holds the
 * icon, the flags and, before Android 8, the sound and vibration; build() carries them all into
 * the platform's notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilderCompat {
    private static final int MAX_TEXT_LENGTH = 5 * 1024;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public String category;
    public int priority;
    public int visibility;
    public long timeoutMillis;
    public PendingIntent contentIntent;
    private final Context ctx;
    private final String channelId;

    public NotificationBuilderCompat(Context ctx, String channelId) {
        this.ctx = ctx;
        this.channelId = channelId;
    }

    /**
     * Cuts a text to the length a notification keeps.
     */
    public static CharSequence textOf(CharSequence text) {
        return text == null || text.length() <= MAX_TEXT_LENGTH ? text : text.subSequence(0, MAX_TEXT_LENGTH);
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, channelId) : new Notification.Builder(ctx);
        builder.setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCategory(category)
                .setPriority(priority)
                .setVisibility(visibility)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTimeoutAfter(timeoutMillis);
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        built.vibrate = notification.vibrate;
        built.sound = notification.sound;
        built.audioStreamType = notification.audioStreamType;
        built.audioAttributes = notification.audioAttributes;
        return built;
    }
}
