/*
 * Adapts one delegate, held in mImpl, to whichever role the caller needs: a WebView provider
 * factory whose results are wrapped as support-library boundary interfaces, a settings or
 * message-port boundary object, a profile install receiver that logs and records install results,
 * or a web message listener. In the listener role, onPostMessage unwraps the incoming message and
 * accepts only string JSON from the main frame. It then dispatches on the message's "type" to the
 * MainActivity held by the ActivityCallback in mImpl, to run rest timers, screen flags, settings
 * screens, sharing and theme. getMimeType is a standalone helper that guesses a content type from
 * a file name.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import io.github.selrotec.liftmath.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface.WebMessagePayloadType;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONObject;

/**
 * Wraps a delegate object whose meaning depends on the role in use: a WebView provider factory,
 * a settings or message port boundary interface, a profile install receiver, or the listener that
 * forwards web messages to the main activity.
 */
public class WebViewCompatAdapter implements
        WebMessageListenerBoundaryInterface, ProfileInstallCallback, ProviderFactory {
    /**
     * The delegate for the current role; each method casts it to the type that role needs, so
     * calling a method meant for another role fails with a ClassCastException.
     */
    public Object mImpl;

    /**
     * Kind 5 starts mImpl as an empty LinkedHashMap; every other kind starts it as an empty
     * CopyOnWriteArrayList.
     */
    public WebViewCompatAdapter(int kind) {
        switch (kind) {
            case 5:
                mImpl = new LinkedHashMap<>();
                return;
            default:
                mImpl = new CopyOnWriteArrayList<>();
                return;
        }
    }

    /**
     * Wraps an existing delegate as is; the caller picks its type, and that type must match the
     * methods later called on this adapter.
     */
    public WebViewCompatAdapter(Object impl) {
        mImpl = impl;
    }

    /**
     * Only logs the diagnostic code name; nothing is stored on the receiver.
     */
    @Override
    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Asks the wrapped provider factory for its features, unlike getSupportedFeatures, which
     * reports this listener's fixed list.
     */
    @Override
    public String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) mImpl).getSupportedFeatures();
    }

    /**
     * Maps a profile install result code to its name for logging, then records the code on the
     * ProfileInstallReceiver held in mImpl. Codes with no name, such as 9, log an empty message
     * but are still recorded.
     */
    @Override
    public void onResultReceived(int code, Object data) {
        String result;
        switch (code) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS:
                result = "RESULT_INSTALL_SUCCESS";
                break;
            case ProfileInstaller.RESULT_ALREADY_INSTALLED:
                result = "RESULT_ALREADY_INSTALLED";
                break;
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION:
                result = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case ProfileInstaller.RESULT_NOT_WRITABLE:
                result = "RESULT_NOT_WRITABLE";
                break;
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED:
                result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND:
                result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case ProfileInstaller.RESULT_IO_EXCEPTION:
                result = "RESULT_IO_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_PARSE_EXCEPTION:
                result = "RESULT_PARSE_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS:
                result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS:
                result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                result = "";
                break;
        }
        // Error results carry the causing throwable
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND
                && code != ProfileInstaller.RESULT_IO_EXCEPTION && code != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.d("ProfileInstaller", result);
        } else {
            // For codes 6, 7 and 8, data must be a Throwable or null, or the cast fails before the
            // result code is recorded.
            Log.e("ProfileInstaller", result, (Throwable) data);
        }
        ((ProfileInstallReceiver) mImpl).setResultCode(code);
    }

    /**
     * The factory returns a raw invocation handler; castToSuppLibClass turns it into a typed
     * WebViewProviderBoundaryInterface proxy.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) mImpl).createWebView(webView));
    }

    /**
     * Needs mImpl to be a WebSettingsBoundaryInterface, so this is only valid on an adapter built
     * around WebView settings.
     */
    public void disableAlgorithmicDarkening() {
        ((WebSettingsBoundaryInterface) mImpl).setAlgorithmicDarkeningAllowed(false);
    }

    /**
     * Same wrapping as createWebView, applied to the factory's statics object.
     */
    @Override
    public StaticsBoundaryInterface getStatics() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) mImpl).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) mImpl).getWebkitToCompatConverter());
    }

    /**
     * The features this adapter declares as a web message listener, so WebView may hand it
     * ArrayBuffer payloads as well as strings.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * Unwraps the message and its ports, builds a ReceivedMessage, and returns early on a null
     * payload, a subframe, null text or text that is not a JSON object. Otherwise it dispatches on
     * the JSON "type" field; unknown types do nothing.
     */
    @Override
    public void onPostMessage(WebView view,
            InvocationHandler webMessageBoundaryInterface, Uri sourceOrigin,
            boolean isMainFrame, InvocationHandler jsReplyProxy) {
        WebMessageBoundaryInterface boundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessageBoundaryInterface.class, webMessageBoundaryInterface);
        InvocationHandler[] ports = boundaryInterface.getPorts();
        WebViewCompatAdapter[] origPorts = new WebViewCompatAdapter[ports.length];
        // Each port handler is wrapped in a new adapter whose mImpl is the typed port boundary
        // interface.
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler port = ports[i];
            WebViewCompatAdapter adapter = new WebViewCompatAdapter();
            adapter.mImpl = BoundaryInterfaceReflectionUtil
                    .castToSuppLibClass(WebMessagePortBoundaryInterface.class, port);
            origPorts[i] = adapter;
        }

        ReceivedMessage message;
        // Ensure that WEB_MESSAGE_ARRAY_BUFFER is supported by the WebView APK:
        if (WebViewFeatureFlags.WEB_MESSAGE_ARRAY_BUFFER.isSupported()) {
            final WebMessagePayloadBoundaryInterface payload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePayloadBoundaryInterface.class, boundaryInterface.getMessagePayload());
            // Payload type 0 is a string and 1 is an ArrayBuffer; any other type yields a null
            // message, and the whole call then does nothing.
            switch (payload.getType()) {
                case WebMessagePayloadType.TYPE_STRING:
                    message = new ReceivedMessage(payload.getAsString());
                    break;
                case WebMessagePayloadType.TYPE_ARRAY_BUFFER:
                    message = new ReceivedMessage(payload.getAsArrayBuffer());
                    break;
                default:
                    message = null;
                    break;
            }
        } else {
            // Older WebView builds expose only string data, so the message is built from getData.
            message = new ReceivedMessage(boundaryInterface.getData());
        }

        if (message != null) {
            JsReplyProxyBoundaryInterface replyProxyBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    JsReplyProxyBoundaryInterface.class, jsReplyProxy);
            // getOrCreatePeer reuses the peer already attached to this reply proxy; the lambda
            // only runs when none exists.
            ReplyProxyPeer replyProxy = (ReplyProxyPeer) replyProxyBoundaryInterface.getOrCreatePeer(
                    () -> new ReplyProxyPeer(replyProxyBoundaryInterface));
            MainActivity activity = ((ActivityCallback) mImpl).activity;
            // Messages from subframes are dropped before the activity's reply proxy is replaced,
            // so only main-frame pages can receive replies.
            if (!isMainFrame) {
                return;
            }
            activity.replyProxy = replyProxy;
            int dataType = message.type;
            // Only string messages are accepted; an ArrayBuffer message from the main frame throws
            // IllegalStateException instead of being ignored.
            if (dataType != WebMessagePayloadType.TYPE_STRING) {
                throw new IllegalStateException(new StringBuilder("Wrong data accessor type detected. ")
                        .append(dataType != WebMessagePayloadType.TYPE_STRING
                                ? dataType != WebMessagePayloadType.TYPE_ARRAY_BUFFER ? "Unknown" : "ArrayBuffer"
                                : "String")
                        .append(" expected, but got ").append("String").toString());
            }
            String data = message.text;
            Object parsed;
            try {
                if (data == null) {
                    return;
                }
                // Text that is not a JSON object is caught and wrapped in Failure, which becomes a
                // null json and an early return.
                parsed = new JSONObject(data);
            } catch (Throwable e) {
                parsed = new Failure(e);
            }
            JSONObject json = (JSONObject) (parsed instanceof Failure ? null : parsed);
            if (json == null) {
                return;
            }
            String type = json.optString("type");
            if (type == null) {
                return;
            }
            switch (type) {
                case "restQuery":
                    activity.sendRestState();
                    break;
                case "restStart": {
                    // optLong gives 0 when "endMs" is missing, so such a message fails the range
                    // check and is ignored. Example: with now = 1,000,000, an endMs of 4,600,000
                    // (one hour ahead) is accepted, while 8,200,001 (just over two hours ahead) or
                    // any value not above now is dropped.
                    long endMs = json.optLong("endMs");
                    long now = System.currentTimeMillis();
                    // Only accept rest timers that end within the next two hours
                    if (endMs > now && endMs - now <= 7200000L) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && Checks.checkNotificationPermission(activity) != PackageManager.PERMISSION_GRANTED) {
                            // Ask for the notification permission first; the timer starts once it is answered
                            activity.restEndMillis = endMs;
                            ActivityLauncherBinding launcher = activity.activityLauncher;
                            ResultRegistry registry = launcher.registry;
                            LinkedHashMap<String, Integer> keyToRequestCode = registry.keyToRc;
                            ArrayList<String> launchedKeys = registry.launchedKeys;
                            String key = launcher.key;
                            Integer requestCode = keyToRequestCode.get(key);
                            ResultContract contract = launcher.contract;
                            // A launcher whose key has no registered request code cannot be
                            // launched, so this fails loudly rather than silently skipping the
                            // timer.
                            if (requestCode == null) {
                                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                                        + contract
                                        + " and input android.permission.POST_NOTIFICATIONS. You must ensure the ActivityResultLauncher is registered before calling launch().");
                            }
                            int code = requestCode;
                            // The key is marked launched before onLaunch and removed again if
                            // onLaunch throws, so a failed launch leaves no stale launched key
                            // behind.
                            launchedKeys.add(key);
                            try {
                                registry.onLaunch(code, contract);
                                // Breaking here skips scheduleRestAlarm; the timer is left to the
                                // permission result.
                                break;
                            } catch (Exception e) {
                                launchedKeys.remove(key);
                                throw e;
                            }
                        }
                        // Reached when no permission prompt is needed: below SDK 33, or when the
                        // permission is already granted.
                        activity.scheduleRestAlarm(endMs);
                    }
                    break;
                }
                case "keepAwake":
                    if (json.optBoolean("on")) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        break;
                    }
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case "openSettings": {
                    // optString gives an empty string when "what" is missing, so equals is never
                    // called on null and the message matches neither branch.
                    String what = json.optString("what");
                    Intent intent;
                    // "alarms" on SDK below 31 falls into the else branch, which is not
                    // "notifications", so no screen is opened.
                    if (what.equals("alarms") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                Uri.parse("package:" + activity.getPackageName()));
                    } else {
                        if (!what.equals("notifications")) {
                            break;
                        }
                        intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        // A missing settings screen is ignored
                    }
                    break;
                }
                case "restStop":
                    // Zeroing restEndMillis clears any end time stored while a permission prompt was
                    // pending, before the notification is updated to the stopped state.
                    activity.restEndMillis = 0L;
                    RestStateNotifier.clearRest(activity, "stopped");
                    break;
                case "share": {
                    String text = json.optString("text");
                    // Share only when the text is not blank
                    for (int i = 0; i < text.length(); i++) {
                        char c = text.charAt(i);
                        if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_TEXT, text.substring(0, Math.min(text.length(), 4000)));
                            try {
                                activity.startActivity(Intent.createChooser(shareIntent, null));
                            } catch (Throwable e) {
                                // No share target available
                            }
                            // This break leaves only the for loop, so the share is launched at
                            // most once per message.
                            break;
                        }
                    }
                    break;
                }
                case "theme": {
                    String theme = json.optString("theme");
                    // Only the exact values "dark" and "light" are kept; anything else, including
                    // a missing theme, sets null before applyTheme runs.
                    activity.theme = Checks.areEqual(theme, "dark") || Checks.areEqual(theme, "light") ? theme : null;
                    activity.applyTheme();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("AndroidJdkLibsChecker")
    public static String getMimeType(String name) {
        String mimeType = URLConnection.guessContentTypeFromName(name);
        if (mimeType == null) {
            int dot = name.lastIndexOf('.');

            // A name with no dot, such as "README", has no extension and defaults to plain text.
            if (dot == -1) {
                return "text/plain";
            }

            // An empty or unlisted extension, as in "notes." or "data.xyz", leaves mimeType null,
            // and the return below turns it into "text/plain".
            switch (name.substring(dot + 1).toLowerCase()) {
                case "opus": case "oga": case "ogg": mimeType = "audio/ogg"; break;
                case "jfif": case "pjp": case "jpeg": case "pjpeg": case "jpg": mimeType = "image/jpeg"; break;
                case "tiff": case "tif": mimeType = "image/tiff"; break;
                case "svgz": case "svg": mimeType = "image/svg+xml"; break;
                case "ico": mimeType = "image/x-icon"; break;
                case "mpeg": case "mpg": mimeType = "video/mpeg"; break;
                case "ogv": case "ogm": mimeType = "video/ogg"; break;
                case "mjs": case "js": mimeType = "text/javascript"; break;
                case "ehtml": case "shtml": case "shtm": mimeType = "text/html"; break;
                case "xml": mimeType = "text/xml"; break;
                case "xhtml": case "xht": case "xhtm": mimeType = "application/xhtml+xml"; break;
                case "apng": mimeType = "image/apng"; break;
                case "webp": mimeType = "image/webp"; break;
                case "htm": case "html": mimeType = "text/html"; break;
                case "css": mimeType = "text/css"; break;
                case "bmp": mimeType = "image/bmp"; break;
                case "gif": mimeType = "image/gif"; break;
                case "png": mimeType = "image/png"; break;
                case "woff": mimeType = "application/font-woff"; break;
                case "json": mimeType = "application/json"; break;
                case "zip": mimeType = "application/zip"; break;
                case "tgz": case "gz": mimeType = "application/gzip"; break;
                case "wasm": mimeType = "application/wasm"; break;
                case "webm": mimeType = "video/webm"; break;
                case "m4v": case "mp4": mimeType = "video/mp4"; break;
                case "m4a": mimeType = "audio/x-m4a"; break;
                case "pdf": mimeType = "application/pdf"; break;
                case "mp3": mimeType = "audio/mpeg"; break;
                case "flac": mimeType = "audio/flac"; break;
                case "wav": mimeType = "audio/wav"; break;
                case "mht": case "mhtml": mimeType = "multipart/related"; break;
            }
        }
        return mimeType != null ? mimeType : "text/plain";
    }

    /**
     * Leaves mImpl null; callers such as onPostMessage assign it right after construction.
     */
    public WebViewCompatAdapter() {
    }
}
