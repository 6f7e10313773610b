/*
 * The screen as MainActivity builds it: the page it loads for each tool, the assets its WebView
 * client serves, the error screen for an old WebView, the theme colour and the back key.
 */
package io.github.selrotec.liftmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebSettings;

/**
 * Each test launches its own activity and checks the loaded URL, the WebView client's answers, the
 * error screen, the background colour, the bar icon appearance or the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * A null tool leaves the extra off entirely instead of putting a null value.
     */
    private static MainActivity launch(String tool) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, tool == null ? intent : intent.putExtra("tool", tool))
                .setup().get();
    }

    /**
     * The root's background is read as a plain colour; any other drawable would fail the cast.
     */
    private static int background(MainActivity activity) {
        return ((ColorDrawable) activity.root.getBackground()).getColor();
    }

    /**
     * A WebResourceRequest whose getUrl returns the parsed URL and whose other methods return
     * null, enough for both client callbacks, which read only the URL.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(ScreenTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void launchLoadsTheIndexWithTheToolsFragment() {
        // Tool to fragment: none and the unknown "squat" give no fragment, "rest90" gives
        // #rest?s=90; every case starts on the light background.
        String[][] cases = {{null, ""}, {"plates", "#plates"}, {"1rm", "#1rm"}, {"rest90", "#rest?s=90"}, {"squat", ""}};
        for (String[] c : cases) {
            MainActivity activity = launch(c[0]);
            assertEquals("https://appassets.androidplatform.net/index.html" + c[1],
                    shadowOf(activity.webView).getLastLoadedUrl());
            assertEquals(activity.getColor(R.color.bg_light), background(activity));
        }
    }

    @Test
    public void clientServesAssetsAndHandsOtherLinksToTheSystem() throws Exception {
        MainActivity activity = launch(null);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The index is served as text/html from the assets; a missing file still gets a response,
        // with null data, while a foreign host gets null so the network loads it.
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView,
                request("https://appassets.androidplatform.net/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(page.getData().readAllBytes()).startsWith("<!doctype html>"));
        WebResourceResponse missing = client.shouldInterceptRequest(activity.webView,
                request("https://appassets.androidplatform.net/missing.js"));
        assertNull(missing.getData());
        assertNull(client.shouldInterceptRequest(activity.webView, request("https://example.com/index.html")));

        // An asset-origin link stays in the WebView (false); a foreign link returns true and
        // starts ACTION_VIEW with that URL.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView,
                request("https://appassets.androidplatform.net/index.html#plates")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.com/help")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());
    }

    @Test
    public void oldWebViewShowsTheErrorScreen() {
        // A user agent reporting Chrome 79 makes the activity build no WebView; the message is
        // formatted with 80 and 79, the latter the version in the user agent.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 10) Chrome/79.0.3945.136 Mobile Safari/537.36");
        MainActivity activity = launch(null);
        assertNull(activity.webView);
        // The texts sit two levels down: the root's first child, then its first child, holds title
        // then message.
        ViewGroup box = (ViewGroup) ((ViewGroup) activity.root.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.webview_title), ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.webview_too_old, 80, 79), ((TextView) box.getChildAt(1)).getText().toString());
    }

    @Test
    public void nightModeChangePaintsTheDarkTheme() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Day mode starts with light status bar icons; after "+night" and a configuration change
        // the same activity, not a new one, paints the dark background and clears that flag.
        int appearance = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        assertEquals(appearance, activity.getWindow().getInsetsController().getSystemBarsAppearance() & appearance);
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange(activity.getResources().getConfiguration());
        assertEquals(activity, controller.get());
        assertEquals(activity.getColor(R.color.bg_dark), background(activity));
        assertEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & appearance);
    }

    @Test
    public void backGoesBackInThePageThenFinishes() {
        MainActivity activity = launch(null);
        // Back goes back in the page once while it can, and finishes the activity only when it
        // cannot.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
