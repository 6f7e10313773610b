/*
 * The start: launches MainActivity in Robolectric, the app's host here, through the host's own
 * path and with the WebView glue stand-in from stubs/. -Dtool=NAME sets the "tool" extra and
 * -Dmessages=FILE names a file of page messages, one JSON string a line. It prints what the screen
 * shows, then sends each message to NativeApp as the page at the asset origin would and prints
 * each message the page gets back. mvn test alone does not run it: mvn -q test -Dtest=Launch
 */
package io.github.selrotec.liftmath;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("tool") != null) intent.putExtra("tool", System.getProperty("tool"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (activity.webView == null) {
            ViewGroup box = (ViewGroup) ((ViewGroup) activity.root.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < box.getChildCount(); i++) {
                System.out.println(((TextView) box.getChildAt(i)).getText());
            }
            return;
        }
        System.out.println(shadowOf(activity.webView).getLastLoadedUrl());
        if (System.getProperty("messages") == null) return;
        List<String> replies = SupportLibReflectionUtil.repliesTo(activity.webView, "NativeApp");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (line.isBlank()) continue;
            int seen = replies.size();
            System.out.println("> " + line);
            SupportLibReflectionUtil.postFromPage(activity.webView, "NativeApp",
                    "https://appassets.androidplatform.net", true, line);
            replies = SupportLibReflectionUtil.repliesTo(activity.webView, "NativeApp");
            for (String reply : replies.subList(seen, replies.size())) System.out.println("< " + reply);
        }
    }
}
