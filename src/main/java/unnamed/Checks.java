/*
 * Small checks for the message listener: the notification permission's grant (0 when granted),
 * and null-safe equality.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class Checks {
    public static int checkNotificationPermission(Context context) {
        return context.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
