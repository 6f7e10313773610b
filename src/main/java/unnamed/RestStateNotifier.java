/*
 * The native rest timer. Its state lives in the "rest" shared preferences (state: none, running,
 * done, stopped; end: epoch ms). While a rest runs, an exact alarm rings RestReceiver at the end
 * and notification 1 counts down to it, with +30 s and Stop actions for RestReceiver. clearRest
 * tells the listener MainActivity installs while resumed; the callers of scheduleRing tell it
 * themselves.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import io.github.selrotec.liftmath.MainActivity;
import io.github.selrotec.liftmath.R;
import io.github.selrotec.liftmath.RestReceiver;

import java.util.Arrays;

/**
 * scheduleRing saves the running state before it arms the alarm and posts notification 1.
 * clearRest cancels both and then saves the new state with end 0. The alarm is armed and cancelled
 * through the same broadcast PendingIntent, so one cancel undoes the latest scheduling.
 */
public final class RestStateNotifier {
    /**
     * Off and on times in ms: no delay, then three 500 ms buzzes split by 250 ms pauses.
     */
    public static final long[] VIBRATION_PATTERN = {0, 500, 250, 500, 250, 500};
    /**
     * clearRest reads this into a local first, so it is not read twice between the null check and
     * the call.
     */
    public static RestStateListener stateListener;
    private static final String CHANNEL_RUNNING = "rest_running";

    /**
     * A quiet channel for the running timer, and "rest_done" for the ring.
     */
    public static void createChannels(Context ctx) {
        // Low importance keeps the running countdown from making a sound.
        NotificationChannel running = new NotificationChannel(CHANNEL_RUNNING,
                ctx.getString(R.string.channel_running), NotificationManager.IMPORTANCE_LOW);
        NotificationChannel done = new NotificationChannel("rest_done",
                ctx.getString(R.string.channel_done), NotificationManager.IMPORTANCE_HIGH);
        // From Android 8 the channel, not the notification, decides how the ring alerts, so
        // vibration is set here.
        done.enableVibration(true);
        done.setVibrationPattern(VIBRATION_PATTERN);
        new NotificationHelper(ctx).manager.createNotificationChannels(Arrays.asList(running, done));
    }

    public static void scheduleRing(Context ctx, long end) {
        updateRestState(ctx, "running", end);
        // RTC_WAKEUP reads end as epoch ms and wakes the device. AllowWhileIdle lets the alarm
        // fire during Doze.
        ctx.getSystemService(AlarmManager.class)
                .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, end,
                        broadcast(ctx, RestReceiver.ACTION_DONE));
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, CHANNEL_RUNNING) : new Notification.Builder(ctx);
        // setWhen(end) with a chronometer shows time measured against the rest's end.
        // setOnlyAlertOnce keeps a repost of id 1 after +30 s from alerting again.
        builder.setSmallIcon(R.drawable.ic_rest)
                .setContentTitle(ctx.getString(R.string.rest_running_title))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(end)
                .setShowWhen(true)
                .setUsesChronometer(true)
                .setContentIntent(PendingIntent.getActivity(ctx, 0,
                        new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(new Notification.Action.Builder((Icon) null,
                        ctx.getString(R.string.rest_add), broadcast(ctx, RestReceiver.ACTION_ADD)).build())
                .addAction(new Notification.Action.Builder((Icon) null,
                        ctx.getString(R.string.rest_stop), broadcast(ctx, RestReceiver.ACTION_STOP)).build());
        // Without countdown mode, which is only available from Android 7, the chronometer counts
        // up from end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setChronometerCountDown(true);
        }
        // The fixed id 1 replaces any earlier countdown, and clearRest cancels that same id.
        new NotificationHelper(ctx).notify(1, builder.build());
    }

    public static void clearRest(Context ctx, String state) {
        ctx.getSystemService(AlarmManager.class).cancel(broadcast(ctx, RestReceiver.ACTION_DONE));
        new NotificationHelper(ctx).manager.cancel(null, 1);
        // An end of 0 is also what getRestEnd returns when nothing is stored, so a cleared rest
        // and an unset one read the same.
        updateRestState(ctx, state, 0);
        RestStateListener listener = stateListener;
        if (listener != null) listener.notifyChanged();
    }

    public static void updateRestState(Context ctx, String state, long end) {
        ctx.getSharedPreferences("rest", Context.MODE_PRIVATE).edit()
                .putString("state", state).putLong("end", end).apply();
    }

    public static long getRestEnd(Context ctx) {
        return ctx.getSharedPreferences("rest", Context.MODE_PRIVATE).getLong("end", 0);
    }

    /**
     * Every action uses request code 0. The intents still stay distinct because they differ by
     * action, and FLAG_UPDATE_CURRENT reuses the one kept for each action.
     */
    private static PendingIntent broadcast(Context ctx, String action) {
        return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, RestReceiver.class).setAction(action),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
