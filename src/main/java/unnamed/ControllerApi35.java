/*
 * Bar icons from Android 15 on, through the window's insets controller.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Sets light or dark bar icons through the window's insets controller. Both setters go through
 * setAppearance, which subclasses override to add steps.
 */
public class ControllerApi35 extends WindowAppearanceController {
    public ControllerApi35(Window window) {
        super(window);
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    protected void setAppearance(int appearance, boolean on) {
        // The mask names only this bit, so off writes 0 to it and leaves the other bar's
        // appearance unchanged.
        window.getInsetsController().setSystemBarsAppearance(on ? appearance : 0, appearance);
    }
}
