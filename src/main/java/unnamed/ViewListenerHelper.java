/*
 * Installs a listener for the window insets that reach a view.
 */
package unnamed;

import android.view.View;

public final class ViewListenerHelper {
    public static void setListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
