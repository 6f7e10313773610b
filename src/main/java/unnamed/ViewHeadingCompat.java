/*
 * The platform's accessibility heading flag, from Android 9 on.
 */
package unnamed;

import android.view.View;

public final class ViewHeadingCompat {
    public static void setHeading(View view, boolean heading) {
        view.setAccessibilityHeading(heading);
    }

    public static boolean isHeading(View view) {
        return view.isAccessibilityHeading();
    }
}
