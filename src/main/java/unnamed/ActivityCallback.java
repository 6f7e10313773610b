/*
 * Binds the page's message listener and the notification-permission answer to MainActivity. Once
 * the answer comes, the rest that was waiting for it is scheduled; scheduleRestAlarm itself tells
 * the page when notifications stay blocked. A rest stopped meanwhile left nothing waiting.
 */
package unnamed;

import io.github.selrotec.liftmath.MainActivity;

public final class ActivityCallback {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onActivityResult(Object granted) {
        if (activity.restEndMillis > 0) {
            activity.scheduleRestAlarm(activity.restEndMillis);
        }
    }
}
