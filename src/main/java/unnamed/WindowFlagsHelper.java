/*
 * Lets the app draw behind the system bars: the decor no longer fits system windows. On Android 11
 * to 14 the decor also keeps a stable layout, as the platform needs there.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowFlagsHelper {
    public static void applyApi35(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void applyApi30(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(false);
    }
}
