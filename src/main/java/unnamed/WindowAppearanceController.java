/*
 * Draws the status and navigation bar icons for a light or a dark background; each subclass does
 * it through the means its platform level has.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public abstract class WindowAppearanceController {
    protected final Window window;

    protected WindowAppearanceController(Window window) {
        this.window = window;
    }

    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);

    /**
     * Sets or clears one of the decor view's system UI visibility flags.
     */
    protected final void setSystemUiFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
