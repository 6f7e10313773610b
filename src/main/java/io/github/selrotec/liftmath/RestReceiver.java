/*
 * Handles the rest-timer broadcasts that finish a rest, stop it, or extend it by 30 seconds. Each
 * action reads or writes rest state through RestStateNotifier and the "rest" shared preferences.
 * After a change it calls the RestStateListener that MainActivity installs while resumed, so an
 * open page can resync.
 */
package io.github.selrotec.liftmath;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import unnamed.AudioAttributesBuilder;
import unnamed.NotificationBuilderCompat;
import unnamed.NotificationHelper;
import unnamed.RestStateListener;
import unnamed.RestStateNotifier;

public final class RestReceiver extends BroadcastReceiver {
    public static final String ACTION_DONE = "io.github.exampledev.liftmath.REST_DONE";
    public static final String ACTION_STOP = "io.github.exampledev.liftmath.REST_STOP";
    public static final String ACTION_ADD = "io.github.exampledev.liftmath.REST_ADD";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is ignored.
        if (action == null) return;
        switch (action) {
            case ACTION_DONE: {
                String state = ctx.getSharedPreferences("rest", Context.MODE_PRIVATE).getString("state", "none");
                // Only a running rest can finish, so a repeated or late broadcast for a stopped or
                // finished rest does nothing.
                if (!"running".equals(state)) break;
                // Removes notification 1 and marks the state done while keeping the stored end
                // time.
                new NotificationHelper(ctx).manager.cancel(null, 1);
                RestStateNotifier.updateRestState(ctx, "done", RestStateNotifier.getRestEnd(ctx));
                NotificationBuilderCompat b = new NotificationBuilderCompat(ctx, "rest_done");
                b.notification.icon = R.drawable.ic_rest;
                b.contentTitle = NotificationBuilderCompat.textOf(ctx.getString(R.string.rest_over_title));
                b.contentText = NotificationBuilderCompat.textOf(ctx.getString(R.string.rest_over_text));
                b.category = Notification.CATEGORY_ALARM;
                b.priority = Notification.PRIORITY_HIGH;
                b.visibility = Notification.VISIBILITY_PUBLIC;
                b.addFlag(Notification.FLAG_AUTO_CANCEL);
                // Times out after two minutes (120,000 ms) if the user has not dismissed it.
                b.timeoutMillis = 2 * 60 * 1000L;
                // Tapping brings MainActivity forward; with SINGLE_TOP, an instance already on top
                // receives onNewIntent instead of a new instance being created.
                b.contentIntent = PendingIntent.getActivity(ctx, 0,
                        new Intent(ctx, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // Before Android 8, sound and vibration are set on the notification itself; from 8
                // on, they are left to the channel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    b.notification.vibrate = RestStateNotifier.VIBRATION_PATTERN;
                    b.notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    b.notification.audioStreamType = Notification.STREAM_DEFAULT;
                    b.notification.audioAttributes = AudioAttributesBuilder.build(
                            AudioAttributesBuilder.setUsage(
                                    AudioAttributesBuilder.setContentType(
                                            AudioAttributesBuilder.create(),
                                            AudioAttributes.CONTENT_TYPE_SONIFICATION),
                                    AudioAttributes.USAGE_NOTIFICATION));
                }
                Notification notification = b.build();
                // Posting failures are swallowed so the state change still reaches the listener
                // below.
                try {
                    new NotificationHelper(ctx).notify(2, notification);
                } catch (Throwable t) {}
                {
                    RestStateListener listener = RestStateNotifier.stateListener;
                    if (listener != null) listener.notifyChanged();
                }
                break;
            }
            case ACTION_STOP:
                RestStateNotifier.clearRest(ctx, "stopped");
                break;
            case ACTION_ADD: {
                long end = RestStateNotifier.getRestEnd(ctx);
                String state = ctx.getSharedPreferences("rest", Context.MODE_PRIVATE).getString("state", "none");
                // Extending requires a running rest whose end is still in the future.
                if (!"running".equals(state) || end <= System.currentTimeMillis()) break;
                // Moves the ring 30,000 ms past the current end; for example, an end 10 s away
                // becomes 40 s away.
                RestStateNotifier.scheduleRing(ctx, end + 30_000L);
                {
                    RestStateListener listener = RestStateNotifier.stateListener;
                    if (listener != null) listener.notifyChanged();
                }
                break;
            }
        }
    }
}
