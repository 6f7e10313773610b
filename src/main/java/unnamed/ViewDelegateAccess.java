/*
 * A view's accessibility delegate, readable from Android 10 on.
 */
package unnamed;

import android.view.View;

public final class ViewDelegateAccess {
    public static View.AccessibilityDelegate getDelegate(View view) {
        return view.getAccessibilityDelegate();
    }
}
