/*
 * Bar icons on Android 11 to 14: the insets controller, with the matching legacy flag kept in step
 * for windows that still read it.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class ControllerApi30 extends ControllerApi35 {
    public ControllerApi30(Window window) {
        super(window);
    }

    @Override
    protected void setAppearance(int appearance, boolean on) {
        setSystemUiFlag(appearance == WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, on);
        super.setAppearance(appearance, on);
    }
}
