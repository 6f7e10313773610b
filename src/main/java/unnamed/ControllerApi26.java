/*
 * Bar icons on Android 8 to 10: the legacy status bar flag, plus the light navigation bar flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class ControllerApi26 extends ControllerLegacy {
    public ControllerApi26(Window window) {
        super(window);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
