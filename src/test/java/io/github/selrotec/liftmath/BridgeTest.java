/*
 * The NativeApp bridge: page messages reach MainActivity through the WebView glue stand-in, and
 * answers come back through the page's reply proxy.
 */
package io.github.selrotec.liftmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import java.util.List;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.WebkitConverterSource;

/**
 * Each test launches a fresh MainActivity, posts JSON strings to the NativeApp listener as the
 * page would, then checks the replies the page got or the activity's window flags, started intents
 * and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The asset origin the page is served from; a post from any other origin gets no answer, as
     * the foreign-origin test shows.
     */
    private static final String ORIGIN = "https://appassets.androidplatform.net";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the WebView and its listener exist before the
        // first post.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Posts from the main frame (the true flag) at the asset origin, the combination the handler
     * answers.
     */
    private void post(String message) {
        SupportLibReflectionUtil.postFromPage(activity.webView, "NativeApp", ORIGIN, true, message);
    }

    /**
     * Read again on every call; replies pile up over a test in the order they were sent.
     */
    private List<String> replies() {
        return SupportLibReflectionUtil.repliesTo(activity.webView, "NativeApp");
    }

    /**
     * The latest answer; with no replies at all this throws instead of returning null.
     */
    private String lastReply() {
        return replies().get(replies().size() - 1);
    }

    @Test
    public void restQueryIsAnsweredWithTheStoredRest() {
        // apply() updates the in-memory preferences at once, so the query right after sees state
        // "running" and end 1234, which comes back as endMs.
        activity.getSharedPreferences("rest", 0).edit().putString("state", "running").putLong("end", 1234L).apply();
        post("{\"type\":\"restQuery\"}");
        assertEquals("{\"type\":\"restSync\",\"state\":\"running\",\"endMs\":1234}", lastReply());
    }

    @Test
    public void keepAwakeSetsAndClearsTheScreenFlag() {
        // on true sets FLAG_KEEP_SCREEN_ON and on false clears it; the mask checks only that flag.
        post("{\"type\":\"keepAwake\",\"on\":true}");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        post("{\"type\":\"keepAwake\",\"on\":false}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void openSettingsOpensTheAppsAlarmOrNotificationSettings() {
        // "alarms" opens the exact-alarm permission screen with a package: URI, while
        // "notifications" opens the notification settings with the package as an extra; each post
        // starts one activity, taken in order.
        post("{\"type\":\"openSettings\",\"what\":\"alarms\"}");
        Intent alarms = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", alarms.getAction());
        assertEquals("package:io.github.selrotec.liftmath", alarms.getDataString());
        post("{\"type\":\"openSettings\",\"what\":\"notifications\"}");
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals("io.github.selrotec.liftmath", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void shareCutsTheTextAndSkipsBlankText() {
        // 4500 characters go in and the sent text holds 4000, so longer text is cut; text of only
        // space, tab and space then starts nothing.
        post("{\"type\":\"share\",\"text\":\"" + "x".repeat(4500) + "\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, so the send intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(4000, send.getStringExtra(Intent.EXTRA_TEXT).length());
        post("{\"type\":\"share\",\"text\":\" \\t \"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themeMessageSetsAndAppliesTheTheme() {
        // Pairs of sent theme and expected activity.theme; "system" clears the field to null, and
        // with the configuration not in night mode the background is then the light colour.
        String[][] cases = {{"dark", "dark"}, {"light", "light"}, {"system", null}};
        for (String[] c : cases) {
            post("{\"type\":\"theme\",\"theme\":\"" + c[0] + "\"}");
            assertEquals(c[1], activity.theme);
            assertEquals(activity.getColor("dark".equals(c[1]) ? R.color.bg_dark : R.color.bg_light),
                    ((ColorDrawable) activity.root.getBackground()).getColor());
        }
    }

    @Test
    public void subframeForeignOriginAndNonObjectMessagesDoNothing() {
        // Four posts the handler must drop: one from a subframe, one from a foreign origin, a JSON
        // array, and an object missing its closing brace; none may reply or set the keep-awake
        // flag.
        SupportLibReflectionUtil.postFromPage(activity.webView, "NativeApp", ORIGIN, false, "{\"type\":\"restQuery\"}");
        SupportLibReflectionUtil.postFromPage(activity.webView, "NativeApp", "https://example.com", true,
                "{\"type\":\"restQuery\"}");
        post("[\"restQuery\"]");
        post("{\"type\":\"keepAwake\",\"on\":true");
        assertTrue(replies().isEmpty());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void newIntentWithAKnownToolOpensItInThePage() {
        // One reply fixes the count first; "squat" is not a known tool so nothing is sent, while
        // "plates" sends an open message with hash #plates.
        post("{\"type\":\"restQuery\"}");
        int before = replies().size();
        controller.newIntent(new Intent().putExtra("tool", "squat"));
        assertEquals(before, replies().size());
        controller.newIntent(new Intent().putExtra("tool", "plates"));
        assertEquals("{\"type\":\"open\",\"hash\":\"#plates\"}", lastReply());
    }

    @Test
    public void launchTurnsAlgorithmicDarkeningOff() {
        // Converts the platform WebSettings through the factory's converter to read the
        // support-library darkening flag the activity set at launch.
        WebSettingsBoundaryInterface settings = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebSettingsBoundaryInterface.class,
                ((WebkitToCompatConverterBoundaryInterface) WebkitConverterSource.converter.mImpl)
                        .convertSettings(activity.webView.getSettings()));
        assertFalse(settings.isAlgorithmicDarkeningAllowed());
    }
}
