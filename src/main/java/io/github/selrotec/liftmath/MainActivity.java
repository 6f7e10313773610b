/*
 * Hosts the app's single screen. It shows a WebView that loads the bundled pages from the asset
 * origin, or a scrolling error message when the WebView is missing or reports a Chrome major
 * version below 80. The constructor registers an activity-result launcher before the lifecycle
 * starts. onCreate then sets edge-to-edge window flags, applies the theme, builds a WebView with
 * restricted settings and exposes a "NativeApp" message listener limited to the asset origin.
 * Messages go back to the page only through postToWeb. Rest-timer state lives in the "rest" shared
 * preferences: onResume installs a RestStateListener and pushes the current state, and onPause
 * removes the listener.
 */
package io.github.selrotec.liftmath;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityDelegateHolder;
import unnamed.AccessibilityDelegateWrapper;
import unnamed.ActivityCallback;
import unnamed.ActivityLauncherBinding;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.ControllerApi26;
import unnamed.ControllerApi30;
import unnamed.ControllerApi35;
import unnamed.ControllerLegacy;
import unnamed.EdgeToEdgeHelper;
import unnamed.GeneratedSequence;
import unnamed.IntSequenceStep;
import unnamed.LaunchLifecycleObserver;
import unnamed.LifecycleBinding;
import unnamed.LifecycleContainer;
import unnamed.LifecycleState;
import unnamed.MessageListenerBridge;
import unnamed.NoOpWebSettingsAdapter;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.PathHandlerEntry;
import unnamed.PathMatcherEntry;
import unnamed.ProviderFactoryHolder;
import unnamed.ReplyProxyPeer;
import unnamed.RequestCodeGenerator;
import unnamed.RestStateListener;
import unnamed.RestStateNotifier;
import unnamed.ResultContract;
import unnamed.ResultRegistry;
import unnamed.SequenceIterable;
import unnamed.ToolEntry;
import unnamed.ViewAccessibilityReflection;
import unnamed.ViewAttachCallback;
import unnamed.ViewDelegateAccess;
import unnamed.ViewHeadingCompat;
import unnamed.ViewListenerHelper;
import unnamed.WebViewCompatAdapter;
import unnamed.WebViewFeatureFlags;
import unnamed.WebViewNavigationClient;
import unnamed.WebViewProviderHolder;
import unnamed.WebViewProviderWrapper;
import unnamed.WebkitConverterSource;
import unnamed.WindowAppearanceController;
import unnamed.WindowFlagsHelper;

public final class MainActivity extends BaseActivity {
    /**
     * Content view for the whole activity; applyTheme paints its background, so it must exist
     * before applyTheme runs.
     */
    public FrameLayout root;
    /**
     * Stays null when the error screen is shown instead of the page.
     */
    public WebView webView;
    /**
     * Reply channel to the page; while it is null, postToWeb drops every message.
     */
    public ReplyProxyPeer replyProxy;
    public long restEndMillis = 0;

    /**
     * Maps the "tool" intent extra to the URL fragment the page opens. A null or unknown extra
     * looks up to null, which callers treat as no fragment.
     */
    public static final LinkedHashMap<String, String> toolHashes;

    static {
        ToolEntry[] entries = {
                new ToolEntry("rest90", "#rest?s=90"),
                new ToolEntry("plates", "#plates"),
                new ToolEntry("1rm", "#1rm")
        };
        toolHashes = new LinkedHashMap<>(5);
        for (ToolEntry entry : entries) {
            // A later entry with a duplicate key would replace the earlier entry's fragment.
            toolHashes.put(entry.tool, entry.hash);
        }
    }

    /**
     * Launcher bound to the key registered in the constructor, carrying the same ResultContract.
     */
    public final ActivityLauncherBinding activityLauncher;

    /**
     * Serves both as the page's load origin and as the only origin allowed to reach the message
     * bridge, so the two uses change together.
     */
    private static final String EXPECTED_ORIGIN = "https://appassets.androidplatform.net";

    /**
     * "dark" and "light" force a mode; any other value, including null, follows the system night
     * mode.
     */
    public String theme;

    /**
     * Registers a result callback with the activity's ResultRegistry under a fresh key of the form
     * activity_rq#N, where N comes from requestCodeCounter. It does this in the constructor
     * because registration is only allowed while the lifecycle is below STARTED.
     */
    public MainActivity() {
        ResultContract contract = new ResultContract(6);
        ActivityCallback callback = new ActivityCallback(this);
        ResultRegistry registry = this.resultRegistry;
        Map<Integer, String> rcToKey = registry.rcToKey;
        LinkedHashMap<String, Integer> keyToRc = registry.keyToRc;
        String key = "activity_rq#" + requestCodeCounter.getAndIncrement();
        LinkedHashMap<String, LifecycleContainer> containers = registry.lifecycleContainers;
        LifecycleBinding lifecycle = lifecycleBinding;
        // Registration is only allowed before STARTED; any later state throws.
        if (lifecycle.state.compareTo(LifecycleState.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this
                    + " is attempting to register while current state is " + lifecycle.state
                    + ". LifecycleOwners must call register before they are STARTED.");
        }
        // Only a key without a request code gets a new one, so a key that is already registered
        // keeps its existing code.
        if (keyToRc.get(key) == null) {
            // Takes the first generated request code that is not in use yet.
            RequestCodeGenerator generator = new RequestCodeGenerator();
            GeneratedSequence sequence = new GeneratedSequence(generator, new IntSequenceStep(generator));
            Iterator<Integer> iterator = new SequenceIterable(sequence).iterator();
            Integer requestCode;
            do {
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                }
                requestCode = iterator.next();
            } while (rcToKey.containsKey(requestCode));
            // Both maps are updated together so that each code maps to exactly one key and back.
            rcToKey.put(requestCode, key);
            keyToRc.put(key, requestCode);
        }
        // Reuses the container already tracked for this key; otherwise it wraps the activity's
        // lifecycle in a new one.
        LifecycleContainer container = containers.get(key);
        if (container == null) {
            container = new LifecycleContainer(lifecycle);
        }
        // The observer is both added to the lifecycle and kept in the container's observer list,
        // and the container is stored under the key.
        LaunchLifecycleObserver observer = new LaunchLifecycleObserver(registry, key, callback, contract);
        container.lifecycle.addObserver(observer);
        container.observers.add(observer);
        containers.put(key, container);
        activityLauncher = new ActivityLauncherBinding(registry, key, contract);
    }

    /**
     * Chooses dark mode when theme is "dark", or when theme is not "light" and the configuration
     * reports night mode. For example, a null theme on a device in night mode gives dark. The same
     * flag chooses the root background color and, inverted, whether the status and navigation bar
     * icons are drawn for a light background.
     */
    public final void applyTheme() {
        boolean isDark = "dark".equals(theme)
                || (!"light".equals(theme)
                && (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        root.setBackgroundColor(
                getColor(isDark ? R.color.bg_dark : R.color.bg_light));
        android.view.Window win = getWindow();
        WindowAppearanceController controller;
        // Picks the window-appearance controller by platform level, newest first, so each device
        // gets the highest variant it supports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new ControllerApi35(win);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new ControllerApi30(win);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = new ControllerApi26(win);
        } else {
            controller = new ControllerLegacy(win);
        }
        controller.setAppearanceLightStatusBars(!isDark);
        controller.setAppearanceLightNavigationBars(!isDark);
    }

    /**
     * Schedules the rest ring for endMillis only when notifications can be shown and, from Android
     * 12 on, exact alarms are permitted; otherwise it clears the rest state. In both cases the
     * page receives a restStatus message: ring says whether the ring was scheduled, and reason
     * names what was blocked.
     */
    public final void scheduleRestAlarm(long endMillis) {
        try {
            NotificationManager manager = new NotificationHelper(this).manager;
            // Starts as "notifications" and only becomes "alarms" or null once notifications are
            // enabled. Leaving the labeled block early keeps it at "notifications".
            String blocked = "notifications";
            checks: {
                if (manager.areNotificationsEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creates the channels first and then reads the channel back. A channel
                        // the user has set to IMPORTANCE_NONE counts as blocked notifications.
                        RestStateNotifier.createChannels(this);
                        NotificationChannel channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? NotificationChannelHelper.getChannel(manager) : null;
                        if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            break checks;
                        }
                    }
                    // canScheduleExactAlarms exists only from Android 12 (S); on older versions
                    // this check is skipped and blocked becomes null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && !getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
                        blocked = "alarms";
                    } else {
                        blocked = null;
                    }
                }
            }

            if (blocked == null) {
                long now = System.currentTimeMillis();
                // Accepts only an end time in the future and at most two hours (7,200,000 ms)
                // away. For example, now + 90,000 ms rings, while an end already past or three
                // hours away falls through to clearing.
                if (endMillis > now && endMillis - now <= 2 * 60 * 60 * 1000L) {
                    RestStateNotifier.scheduleRing(this, endMillis);
                    postToWeb(new JSONObject()
                            .put("type", "restStatus").put("ring", true).put("reason", ""));
                    return;
                }
            }
            // Reached when something is blocked or the end time is out of range. In the
            // out-of-range case blocked is null, so reason is sent empty.
            RestStateNotifier.clearRest(this, "none");
            postToWeb(new JSONObject()
                    .put("type", "restStatus").put("ring", false)
                    .put("reason", blocked == null ? "" : blocked));
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; it is rethrown unchecked rather than wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends msg as a JSON string through the page's reply proxy. Nothing is sent while
     * replyProxy is null, and any failure, including the unsupported-feature exception thrown
     * below, is caught and dropped, so callers never see an error.
     */
    public final void postToWeb(JSONObject msg) {
        ReplyProxyPeer proxy = replyProxy;
        if (proxy != null) {
            try {
                String message = msg.toString();
                if (!WebViewFeatureFlags.WEB_MESSAGE_LISTENER.isSupported()) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                proxy.replyProxy.postMessage(message);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Pushes a restSync message with the stored rest state (default "none") and its end time in ms
     * (default 0), so the page can redraw the timer when the activity resumes.
     */
    public final void sendRestState() {
        try {
            String state = getSharedPreferences("rest", MODE_PRIVATE).getString("state", "none");
            postToWeb(new JSONObject()
                    .put("type", "restSync")
                    .put("state", state != null ? state : "none")
                    .put("endMs", getSharedPreferences("rest", MODE_PRIVATE).getLong("end", 0)));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the theme, since a night-mode change delivered here can flip the dark
        // decision.
        applyTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are chosen by platform level. Below Android 11 the system UI visibility
        // bits are ORed onto whatever is already set, so existing flags are kept.
        android.view.Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowFlagsHelper.applyApi35(win);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowFlagsHelper.applyApi30(win);
        } else {
            //noinspection deprecation
            win.getDecorView().setSystemUiVisibility(
                    win.getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Transparent bars let the root background and the WebView draw behind them.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            EdgeToEdgeHelper.enableEdgeToEdge(getWindow());
            EdgeToEdgeHelper.configureWindow(getWindow());
        }

        // root must exist before applyTheme, which sets its background.
        root = new FrameLayout(this);
        setContentView(root);
        applyTheme();

        ViewListenerHelper.setListener(root, new ViewAttachCallback());

        // The default user agent doubles as a probe: if the call throws, the WebView is treated as
        // missing and the missing-WebView message is used.
        String userAgent;
        String problem = null;
        try {
            userAgent = WebSettings.getDefaultUserAgent(this);
        } catch (RuntimeException e) {
            userAgent = null;
            problem = getString(R.string.webview_missing);
        }
        if (problem == null) {
            // Reads the major version after "Chrome/". For example, a user agent containing
            // Chrome/79.0 gives 79, which is below 80 and selects the too-old message with 80 and
            // 79 as its arguments. No match, or a number too large for an int, leaves chromeMajor
            // null, and that is accepted.
            Matcher matcher = Pattern.compile("Chrome/(\\d+)").matcher(userAgent);
            String chrome = matcher.find() ? matcher.group(1) : null;
            Integer chromeMajor = null;
            if (chrome != null) {
                try {
                    chromeMajor = Integer.parseInt(chrome);
                } catch (NumberFormatException ignored) {
                    chromeMajor = null;
                }
            }
            if (chromeMajor != null && chromeMajor < 80) {
                problem = getString(R.string.webview_too_old, 80, chromeMajor);
            }
        }

        // Error path: builds a padded, scrollable title and body in place of the WebView and
        // returns before any WebView is created, so webView stays null.
        if (problem != null) {
            // 24 dp converted to pixels for the current density; the body uses half of it as its
            // top gap.
            int pad = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            TextView title = new TextView(this);
            title.setTextAppearance(android.R.style.TextAppearance_Material_Headline);
            title.setText(getString(R.string.webview_title));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
            // From Android 9 on, the platform heading flag is set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ViewHeadingCompat.setHeading(title, true);
            } else {
                // Older platforms keep the heading flag in a tag and announce the change themselves.
                Object tag;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    tag = ViewHeadingCompat.isHeading(title);
                } else {
                    // The tag is only used if it is a Boolean; anything else counts as not yet a
                    // heading.
                    tag = title.getTag(R.id.tag_accessibility_heading);
                    if (!Boolean.class.isInstance(tag)) {
                        tag = null;
                    }
                }
                Boolean heading = (Boolean) tag;
                // The work below runs only once, because a title already tagged as a heading is
                // left as it is.
                if (heading == null || !heading) {
                    View.AccessibilityDelegate delegate = null;
                    // Fetches the view's current delegate so that it is wrapped rather than
                    // replaced; before Android 10 this uses reflection on mAccessibilityDelegate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        delegate = ViewDelegateAccess.getDelegate(title);
                    } else if (!ViewAccessibilityReflection.delegateFieldFailed) {
                        try {
                            // The Field is looked up once and cached in a static.
                            if (ViewAccessibilityReflection.delegateField == null) {
                                ViewAccessibilityReflection.delegateField =
                                        View.class.getDeclaredField("mAccessibilityDelegate");
                                ViewAccessibilityReflection.delegateField.setAccessible(true);
                            }
                            Object value = ViewAccessibilityReflection.delegateField.get(title);
                            if (value instanceof View.AccessibilityDelegate) {
                                delegate = (View.AccessibilityDelegate) value;
                            }
                        } catch (Throwable e) {
                            ViewAccessibilityReflection.delegateFieldFailed = true;
                        }
                    }
                    AccessibilityDelegateHolder holder;
                    if (delegate == null) {
                        holder = null;
                    } else if (delegate instanceof AccessibilityDelegateWrapper) {
                        holder = ((AccessibilityDelegateWrapper) delegate).holder;
                    } else {
                        holder = new AccessibilityDelegateHolder(delegate);
                    }
                    if (holder == null) {
                        holder = new AccessibilityDelegateHolder(AccessibilityDelegateHolder.DEFAULT_DELEGATE);
                    }
                    // AUTO is raised to YES so accessibility services see the heading; an explicit
                    // setting is kept.
                    if (title.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                    // Installs the holder's bridge as the delegate, then records the heading flag
                    // in the same tag the branch above reads.
                    title.setAccessibilityDelegate(holder.bridge);
                    title.setTag(R.id.tag_accessibility_heading, Boolean.TRUE);
                    // Change notifications are sent only while accessibility is enabled.
                    if (((AccessibilityManager) title.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
                        boolean paneVisible = ViewAccessibilityReflection.getPaneTitle(title) != null
                                && title.isShown() && title.getWindowVisibility() == View.VISIBLE;
                        // With no live region and no visible pane title, the parent is told that
                        // its subtree changed. Otherwise an event is sent directly: a window-state
                        // change when a pane title is visible, and a content change otherwise.
                        if (title.getAccessibilityLiveRegion() == View.ACCESSIBILITY_LIVE_REGION_NONE && !paneVisible) {
                            if (title.getParent() != null) {
                                ViewParent parent = title.getParent();
                                try {
                                    parent.notifySubtreeAccessibilityStateChanged(title, title,
                                            AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED);
                                } catch (AbstractMethodError e) {
                                    // A parent that throws AbstractMethodError for this call is
                                    // logged instead of crashing the activity.
                                    Log.e("ViewCompat",
                                            title.getParent().getClass().getSimpleName()
                                                    .concat(" does not fully implement ViewParent"), e);
                                }
                            }
                        } else {
                            AccessibilityEvent event = AccessibilityEvent.obtain();
                            event.setEventType(paneVisible
                                    ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                                    : AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                            event.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED);
                            if (paneVisible) {
                                event.getText().add(ViewAccessibilityReflection.getPaneTitle(title));
                                if (title.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                                    title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                                }
                            }
                            title.sendAccessibilityEventUnchecked(event);
                        }
                    }
                }
            }

            TextView body = new TextView(this);
            body.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            body.setText(problem);
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            body.setLineSpacing(0, 1.3f);
            body.setPadding(0, pad / 2, 0, 0);

            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(pad, pad, pad, pad);
            box.addView(title);
            box.addView(body);

            // The box is WRAP_CONTENT in height inside a ScrollView, so a long message can grow
            // past the screen and still be scrolled.
            ScrollView scroll = new ScrollView(this);
            scroll.addView(box, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(scroll, new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }

        webView = new WebView(this);
        // The transparent background lets root's theme color show until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(webView, new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // Request handling for the bundled pages, used by the WebViewClient below.
        ArrayList<PathHandlerEntry> handlers = new ArrayList<>();
        WebViewCompatAdapter pathHandler = new WebViewCompatAdapter();
        pathHandler.mImpl = new WebViewCompatAdapter(this);
        handlers.add(new PathHandlerEntry(pathHandler));
        ArrayList<PathMatcherEntry> matchers = new ArrayList<>();
        for (PathHandlerEntry entry : handlers) {
            matchers.add(new PathMatcherEntry(entry.handler));
        }
        // assetLoader holds one matcher per handler and is handed to WebViewNavigationClient
        // further down.
        WebViewCompatAdapter assetLoader = new WebViewCompatAdapter(matchers);

        WebSettings settings = webView.getSettings();
        // Only JavaScript and DOM storage are turned on. File, content and file-URL access are all
        // off, and mixed content is refused.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Darkening is applied only when the WebView reports the feature; the platform settings
        // are first converted to the provider's boundary interface.
        if (WebViewFeatureFlags.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            if (!WebViewFeatureFlags.ALGORITHMIC_DARKENING.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewCompatAdapter settingsAdapter;
            try {
                settingsAdapter = new WebViewCompatAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                        WebSettingsBoundaryInterface.class,
                        ((WebkitToCompatConverterBoundaryInterface) WebkitConverterSource.converter.mImpl)
                                .convertSettings(settings)));
            } catch (ClassCastException e) {
                // A ClassCastException is tolerated only on API 30 with the platform
                // WebSettingsWrapper class, where darkening becomes a no-op; any other case
                // rethrows.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R
                        || !"android.webkit.WebSettingsWrapper".equals(settings.getClass().getCanonicalName())) {
                    throw e;
                }
                Log.e("WebSettingsCompat",
                        "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.",
                        e);
                settingsAdapter = new NoOpWebSettingsAdapter(null);
            }
            settingsAdapter.disableAlgorithmicDarkening();
        }

        if (WebViewFeatureFlags.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            // Only pages from the app's asset origin can reach the "NativeApp" bridge.
            Set<String> allowedOrigins = Collections.singleton(EXPECTED_ORIGIN);
            ActivityCallback listener = new ActivityCallback(this);
            if (!WebViewFeatureFlags.WEB_MESSAGE_LISTENER.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewProviderWrapper provider;
            // With provider caching on, one wrapper per WebView is kept in a WeakHashMap, so
            // repeated calls reuse it and the entry is dropped once the WebView is no longer
            // referenced.
            if (WebViewFeatureFlags.PROVIDER_CACHING.isSupported() && WebViewProviderHolder.cachingEnabled) {
                WeakHashMap<WebView, WebViewProviderWrapper> cache = WebViewProviderHolder.providers;
                provider = cache.get(webView);
                if (provider == null) {
                    provider = new WebViewProviderWrapper(ProviderFactoryHolder.factory.createWebView(webView));
                    cache.put(webView, provider);
                }
            } else {
                provider = new WebViewProviderWrapper(ProviderFactoryHolder.factory.createWebView(webView));
            }
            String[] origins = allowedOrigins.toArray(new String[0]);
            WebViewProviderBoundaryInterface boundary = provider.provider;
            // Messages the page sends through "NativeApp" from the allowed origin are delivered to
            // an ActivityCallback bound to this activity.
            boundary.addWebMessageListener("NativeApp", origins,
                    new MessageListenerBridge(new WebViewCompatAdapter(listener)));
        }

        webView.setWebViewClient(new WebViewNavigationClient(assetLoader, this));

        // The "tool" extra picks the start fragment. For example, "plates" loads
        // index.html#plates, while a missing or unknown extra loads index.html with no fragment.
        String tool = getIntent() != null ? getIntent().getStringExtra("tool") : null;
        String hash = toolHashes.get(tool);
        webView.loadUrl(EXPECTED_ORIGIN + "/index.html" + (hash == null ? "" : hash));

        backDispatcher.getValue().addCallback(this, new BackPressCallback(this));
    }

    /**
     * Handles an intent delivered to the running activity. The new intent replaces getIntent(),
     * and a known tool is sent to the page as an "open" message instead of reloading it; an
     * unknown tool is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String tool = intent.getStringExtra("tool");
        String hash = toolHashes.get(tool);
        if (hash == null) return;
        try {
            postToWeb(new JSONObject().put("type", "open").put("hash", hash));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onPause() {
        // Cleared before the superclass pause so that RestReceiver finds no listener while the
        // activity is paused.
        RestStateNotifier.stateListener = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels id 2, the same id RestReceiver uses for the rest-over notice.
        new NotificationHelper(this).manager.cancel(null, 2);
        RestStateNotifier.stateListener = new RestStateListener(this, 3);
        // Syncs the page at once, since the rest state may have changed while the activity was
        // paused.
        sendRestState();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked at runtime, so the original exception propagates unchanged;
        // the return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
