/*
 * The factory's converter from platform WebView objects to support-library ones, made once.
 */
package unnamed;

public final class WebkitConverterSource {
    public static final WebViewCompatAdapter converter =
            new WebViewCompatAdapter(ProviderFactoryHolder.factory.getWebkitToCompatConverter());
}
