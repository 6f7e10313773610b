/*
 * The delegate installed on a view that is tagged as a heading before Android 9: the view's former
 * delegate describes it, and the heading is reported as the heading cell of a collection item,
 * the form those platforms have.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import io.github.selrotec.liftmath.R;

public final class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {
    public final AccessibilityDelegateHolder holder;

    public AccessibilityDelegateWrapper(AccessibilityDelegateHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        holder.delegate.onInitializeAccessibilityNodeInfo(host, info);
        if (Boolean.TRUE.equals(host.getTag(R.id.tag_accessibility_heading))) {
            info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, 0, 1, true));
        }
    }
}
