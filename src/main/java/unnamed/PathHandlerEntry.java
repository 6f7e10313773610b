/*
 * A path handler of the asset loader; its adapter wraps the one that opens assets through a
 * Context.
 */
package unnamed;

public final class PathHandlerEntry {
    public final WebViewCompatAdapter handler;

    public PathHandlerEntry(WebViewCompatAdapter handler) {
        this.handler = handler;
    }
}
