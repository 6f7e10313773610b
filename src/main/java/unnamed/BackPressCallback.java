/*
 * Back for the page: goes one step back in the WebView's history when it can, otherwise hands the
 * key on to the activity's default back.
 */
package unnamed;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import io.github.selrotec.liftmath.MainActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Stepping aside for this one press lets the dispatcher fall back to the activity's back.
        setEnabled(false);
        activity.backDispatcher.getValue().onBackPressed();
        setEnabled(true);
    }
}
