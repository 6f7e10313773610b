/*
 * Stand-in for the WebView APK's support-library glue: the WebView, a renderer, is not rebuilt
 * here. Its factory reports the features the app uses, records each WebView's message listeners
 * with their allowed origins, and converts settings into an object that keeps the
 * algorithmic-darkening value. postFromPage delivers a string from the page to a named listener
 * when the page's origin is allowed; repliesTo reads what the app posted back through the reply
 * proxy.
 */
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class SupportLibReflectionUtil {
    private static final String[] FEATURES = {"WEB_MESSAGE_LISTENER", "ALGORITHMIC_DARKENING",
            "PROVIDER_WEAKLY_REF_WEBVIEW", "WEB_MESSAGE_ARRAY_BUFFER"};
    private static final Map<WebView, Map<String, Listener>> listeners = new WeakHashMap<>();
    private static final Map<WebSettings, Boolean> darkeningAllowed = new WeakHashMap<>();

    private static final class Listener {
        final String[] origins;
        final InvocationHandler handler;
        final List<String> replies = new ArrayList<>();
        Object peer;

        Listener(String[] origins, InvocationHandler handler) {
            this.origins = origins;
            this.handler = handler;
        }
    }

    public static InvocationHandler createWebViewProviderFactory() {
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSupportedFeatures":
                    return FEATURES.clone();
                case "createWebView":
                    return provider((WebView) args[0]);
                case "getWebkitToCompatConverter":
                    return (InvocationHandler) (p, m, a) -> settings((WebSettings) a[0]);
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        };
    }

    private static InvocationHandler provider(WebView view) {
        return (proxy, method, args) -> {
            if (!method.getName().equals("addWebMessageListener")) {
                throw new UnsupportedOperationException(method.getName());
            }
            listeners.computeIfAbsent(view, v -> new HashMap<>())
                    .put((String) args[0], new Listener((String[]) args[1], (InvocationHandler) args[2]));
            return null;
        };
    }

    private static InvocationHandler settings(WebSettings settings) {
        return (proxy, method, args) -> {
            if (method.getName().equals("setAlgorithmicDarkeningAllowed")) {
                darkeningAllowed.put(settings, (Boolean) args[0]);
                return null;
            }
            return darkeningAllowed.getOrDefault(settings, true);
        };
    }

    /**
     * Posts text as the page at origin would, from its main frame or a subframe.
     */
    public static void postFromPage(WebView view, String name, String origin, boolean mainFrame, String text) {
        Listener listener = listeners.getOrDefault(view, new HashMap<>()).get(name);
        if (listener == null || !Arrays.asList(listener.origins).contains(origin)) return;
        InvocationHandler payload = (proxy, method, args) ->
                method.getName().equals("getType") ? (Object) 0 : text;
        InvocationHandler message = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPorts":
                    return new InvocationHandler[0];
                case "getMessagePayload":
                    return payload;
                default:
                    return text;
            }
        };
        InvocationHandler replyProxy = (proxy, method, args) -> {
            if (method.getName().equals("postMessage")) {
                listener.replies.add((String) args[0]);
                return null;
            }
            if (listener.peer == null) listener.peer = ((Callable<?>) args[0]).call();
            return listener.peer;
        };
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageListenerBoundaryInterface.class, listener.handler)
                .onPostMessage(view, message, Uri.parse(origin), mainFrame, replyProxy);
    }

    /**
     * What the app has posted back to the page through the named listener's reply proxy.
     */
    public static List<String> repliesTo(WebView view, String name) {
        Listener listener = listeners.getOrDefault(view, new HashMap<>()).get(name);
        return listener == null ? new ArrayList<>() : listener.replies;
    }
}
