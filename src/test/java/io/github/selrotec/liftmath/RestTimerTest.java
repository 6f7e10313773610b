/*
 * The native rest timer, from the page's messages and the alarm's and notification's broadcasts
 * as the app joins them: alarm, notifications, stored state, RestReceiver and the permission ask.
 */
package io.github.selrotec.liftmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.List;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Each test grants notifications and allows exact alarms before launch, so the ring can be
 * scheduled unless the test takes one of them away.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTimerTest {
    /**
     * The application's own NotificationManager and AlarmManager, the ones the app posts to, so
     * their shadows show what it scheduled.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void post(String message) {
        SupportLibReflectionUtil.postFromPage(activity.webView, "NativeApp",
                "https://appassets.androidplatform.net", true, message);
    }

    /**
     * The end is an absolute wall-clock time, not a duration; it is returned so tests can compare
     * the alarm's trigger time exactly.
     */
    private long startRest(long inMillis) {
        long end = System.currentTimeMillis() + inMillis;
        post("{\"type\":\"restStart\",\"endMs\":" + end + "}");
        return end;
    }

    /**
     * Null when the page has had no reply yet, rather than throwing.
     */
    private String lastReply() {
        List<String> replies = SupportLibReflectionUtil.repliesTo(activity.webView, "NativeApp");
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    /**
     * The stored state, or "none" when no rest has written one.
     */
    private String state() {
        return app.getSharedPreferences("rest", 0).getString("state", "none");
    }

    /**
     * Sends a notification action's PendingIntent, then drains the main looper so the broadcast is
     * handled before the test asserts.
     */
    private void fire(Notification.Action action) throws Exception {
        action.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restStartRingsAtTheEnd() {
        // Ninety seconds ahead: the alarm is RTC_WAKEUP at exactly that end and allowed while
        // idle, notification 1 is ongoing with two actions, and the page hears ring true with an
        // empty reason.
        long end = startRest(90_000);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(end, alarm.getTriggerAtMs());
        assertTrue(alarm.isAllowWhileIdle());
        Notification running = shadowOf(notifications).getNotification(1);
        assertEquals(2, running.actions.length);
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("running", state());
        assertEquals("{\"type\":\"restStatus\",\"ring\":true,\"reason\":\"\"}", lastReply());
    }

    @Test
    public void blockedRingOrEndOutOfRangeSchedulesNothing() {
        // Three blocks in turn, notifications off, exact alarms refused and the rest_done channel
        // muted, each answer ring false with its cause, and the state stays "none".
        shadowOf(notifications).setNotificationsEnabled(false);
        startRest(90_000);
        assertEquals("{\"type\":\"restStatus\",\"ring\":false,\"reason\":\"notifications\"}", lastReply());
        shadowOf(notifications).setNotificationsEnabled(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        startRest(90_000);
        assertEquals("{\"type\":\"restStatus\",\"ring\":false,\"reason\":\"alarms\"}", lastReply());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        notifications.getNotificationChannel("rest_done").setImportance(NotificationManager.IMPORTANCE_NONE);
        startRest(90_000);
        assertEquals("{\"type\":\"restStatus\",\"ring\":false,\"reason\":\"notifications\"}", lastReply());
        assertEquals("none", state());
        NotificationChannel ring = notifications.getNotificationChannel("rest_done");
        ring.setImportance(NotificationManager.IMPORTANCE_HIGH);
        String before = lastReply();
        // An end one second in the past and one two hours and a minute ahead are both dropped with
        // no reply, alarm or notification.
        startRest(-1_000);
        startRest(2 * 60 * 60 * 1000 + 60_000);
        assertEquals(before, lastReply());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void restStartAsksForNotificationsFirst() {
        // With the permission denied nothing is scheduled; the activity asks for
        // POST_NOTIFICATIONS, and the granted result then schedules the same end and reports ring
        // true.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long end = startRest(90_000);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(asked[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked);
        // Calls the result callback directly with the request code the activity used, as the
        // system would after the dialog.
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(end, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("{\"type\":\"restStatus\",\"ring\":true,\"reason\":\"\"}", lastReply());
    }

    @Test
    public void restStopCancelsTheRing() {
        startRest(90_000);
        // Stop cancels the alarm and notification 1, stores "stopped" and syncs endMs 0.
        post("{\"type\":\"restStop\"}");
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals("stopped", state());
        assertEquals("{\"type\":\"restSync\",\"state\":\"stopped\",\"endMs\":0}", lastReply());
    }

    @Test
    public void alarmEndsARunningRestOnly() throws Exception {
        long end = startRest(90_000);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Firing the alarm stores "done", swaps the ongoing notification for notification 2 on
        // rest_done, and syncs the original end.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", state());
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals("rest_done", shadowOf(notifications).getNotification(2).getChannelId());
        assertEquals("{\"type\":\"restSync\",\"state\":\"done\",\"endMs\":" + end + "}", lastReply());
        notifications.cancelAll();
        // Sending the same alarm again once done posts no new notice, so only a running rest is
        // ended by it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void notificationActionsAddThirtySecondsAndStop() throws Exception {
        long end = startRest(90_000);
        Notification.Action[] actions = shadowOf(notifications).getNotification(1).actions;
        // Action 0 adds thirty seconds, moving both the alarm and the synced end to end + 30000;
        // action 1 then stops and cancels the alarm.
        fire(actions[0]);
        assertEquals(end + 30_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("{\"type\":\"restSync\",\"state\":\"running\",\"endMs\":" + (end + 30_000) + "}", lastReply());
        fire(actions[1]);
        assertEquals("stopped", state());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void resumeClearsTheRestOverNoticeAndSyncsWhilePauseStopsSyncing() throws Exception {
        startRest(90_000);
        Notification.Action stop = shadowOf(notifications).getNotification(1).actions[1];
        // While paused the stop sends no sync; on resume the activity clears notice 2 and syncs
        // the current state, stopped with endMs 0.
        controller.pause();
        String before = lastReply();
        fire(stop);
        assertEquals(before, lastReply());
        // A done notice posted by hand, so the test can see resume remove it.
        notifications.notify(2, new Notification.Builder(app, "rest_done").setSmallIcon(R.drawable.ic_rest).build());
        controller.resume();
        assertNull(shadowOf(notifications).getNotification(2));
        assertEquals("{\"type\":\"restSync\",\"state\":\"stopped\",\"endMs\":0}", lastReply());
    }
}
