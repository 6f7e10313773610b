/*
 * The cache of WebView providers, one per WebView and dropped with it; off unless turned on.
 */
package unnamed;

import android.webkit.WebView;

import java.util.WeakHashMap;

public final class WebViewProviderHolder {
    public static boolean cachingEnabled;
    public static final WeakHashMap<WebView, WebViewProviderWrapper> providers = new WeakHashMap<>();
}
