/*
 * The WebView's client. Requests to https://appassets.androidplatform.net/<path> are answered from
 * the app's assets, opened through the Context of the first handler that has the asset, with the
 * MIME type from the file name; a missing asset gets an empty response. Other hosts are left to
 * the network, and a link off the asset origin opens in the system instead of the WebView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.List;

public final class WebViewNavigationClient extends WebViewClient {
    private static final String ASSET_HOST = "appassets.androidplatform.net";
    private final WebViewCompatAdapter assetLoader;
    private final Activity activity;

    public WebViewNavigationClient(WebViewCompatAdapter assetLoader, Activity activity) {
        this.assetLoader = assetLoader;
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (!"https".equals(url.getScheme()) || !ASSET_HOST.equals(url.getAuthority())) return null;
        String path = url.getPath() == null ? "" : url.getPath().replaceFirst("^/", "");
        for (Object matcher : (List<?>) assetLoader.mImpl) {
            WebViewCompatAdapter assets = (WebViewCompatAdapter) ((PathMatcherEntry) matcher).handler.mImpl;
            try {
                return new WebResourceResponse(WebViewCompatAdapter.getMimeType(path), null,
                        ((Context) assets.mImpl).getAssets().open(path));
            } catch (IOException e) {
                // Not in this handler's assets; the next one may have it.
            }
        }
        return new WebResourceResponse(null, null, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (ASSET_HOST.equals(request.getUrl().getAuthority())) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (Throwable e) {
            // No app opens this link
        }
        return true;
    }
}
