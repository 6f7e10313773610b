/*
 * Pads the root by the system bars' insets (and the keyboard's, when it shows), so that the page
 * drawn edge to edge is not covered by the bars.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ViewAttachCallback implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }
}
