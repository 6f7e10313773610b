/*
 * One entry of the asset loader: the handler that answers the asset origin's paths.
 */
package unnamed;

public final class PathMatcherEntry {
    public final WebViewCompatAdapter handler;

    public PathMatcherEntry(WebViewCompatAdapter handler) {
        this.handler = handler;
    }
}
