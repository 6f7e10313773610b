/*
 * Back for the page: goes one step back in the WebView's history when it can, otherwise leaves
 * the key to the activity's default back.
 */
package unnamed;

import android.webkit.WebView;

import io.github.selrotec.liftmath.MainActivity;

public final class BackPressCallback {
    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns whether the back key was taken.
     */
    public boolean handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView == null || !webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }
}
