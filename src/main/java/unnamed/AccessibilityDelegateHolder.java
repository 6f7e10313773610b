/*
 * Holds the delegate a view had before, and the bridge installed in its place that wraps it.
 */
package unnamed;

import android.view.View;

public final class AccessibilityDelegateHolder {
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    public final AccessibilityDelegateWrapper bridge;

    public AccessibilityDelegateHolder(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        bridge = new AccessibilityDelegateWrapper(this);
    }
}
