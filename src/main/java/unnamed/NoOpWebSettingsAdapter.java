/*
 * Settings that could not be converted to the WebView's own: the darkening call does nothing.
 */
package unnamed;

public final class NoOpWebSettingsAdapter extends WebViewCompatAdapter {
    public NoOpWebSettingsAdapter(Object impl) {
        super(impl);
    }

    @Override
    public void disableAlgorithmicDarkening() {
        // Nothing to turn off on these settings.
    }
}
