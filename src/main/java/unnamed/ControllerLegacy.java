/*
 * Bar icons on Android 6 and 7 through the decor's system UI flags. These versions have no light
 * navigation bar, so only the status bar follows.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class ControllerLegacy extends WindowAppearanceController {
    public ControllerLegacy(Window window) {
        super(window);
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        // No light navigation bar before Android 8.
    }
}
