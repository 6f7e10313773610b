/*
 * Support-library features by the names the WebView reports them under; a feature is supported
 * when the WebView's factory lists it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Each constant carries the name the factory lists, which need not match the constant's own name:
 * PROVIDER_CACHING is checked as "PROVIDER_WEAKLY_REF_WEBVIEW".
 */
public final class WebViewFeatureFlags {
    public static final WebViewFeatureFlags WEB_MESSAGE_LISTENER = new WebViewFeatureFlags("WEB_MESSAGE_LISTENER");
    public static final WebViewFeatureFlags ALGORITHMIC_DARKENING = new WebViewFeatureFlags("ALGORITHMIC_DARKENING");
    public static final WebViewFeatureFlags PROVIDER_CACHING = new WebViewFeatureFlags("PROVIDER_WEAKLY_REF_WEBVIEW");
    public static final WebViewFeatureFlags WEB_MESSAGE_ARRAY_BUFFER = new WebViewFeatureFlags("WEB_MESSAGE_ARRAY_BUFFER");
    /**
     * The factory's feature list, null until the first check, then kept for the rest of the
     * process.
     */
    private static List<String> webViewFeatures;
    private final String feature;

    private WebViewFeatureFlags(String feature) {
        this.feature = feature;
    }

    public static boolean isFeatureSupported(String feature) {
        // Fetched lazily, so the factory is asked only on the first check; every later check is
        // just a scan of this list.
        if (webViewFeatures == null) {
            webViewFeatures = Arrays.asList(ProviderFactoryHolder.factory.getWebViewFeatures());
        }
        // The match is exact string equality, so the name must have the factory's spelling, case
        // included.
        return webViewFeatures.contains(feature);
    }

    public boolean isSupported() {
        return isFeatureSupported(feature);
    }
}
