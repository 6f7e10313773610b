/*
 * Edge to edge from Android 10: no contrast scrim behind the transparent bars, and the content may
 * extend into the display cutout.
 */
package unnamed;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class EdgeToEdgeHelper {
    public static void enableEdgeToEdge(Window window) {
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }

    public static void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
