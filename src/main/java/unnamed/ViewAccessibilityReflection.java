/*
 * Before Android 10 a view's accessibility delegate is only reachable through its private field;
 * the field is looked up once, and a failed look-up is not tried again. Pane titles exist from
 * Android 9 on.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewAccessibilityReflection {
    public static Field delegateField;
    public static boolean delegateFieldFailed;

    public static CharSequence getPaneTitle(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? view.getAccessibilityPaneTitle() : null;
    }
}
