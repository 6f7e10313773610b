/*
 * The activity's result registry: request codes and keys both ways, the lifecycle containers of
 * the keys, the keys launched and not yet answered, and the observers of the started keys. A
 * launch asks for POST_NOTIFICATIONS; the answer goes to the callback of the code's key.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultRegistry {
    public final Map<Integer, String> rcToKey = new HashMap<>();
    public final LinkedHashMap<String, Integer> keyToRc = new LinkedHashMap<>();
    public final LinkedHashMap<String, LifecycleContainer> lifecycleContainers = new LinkedHashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    final HashMap<String, LaunchLifecycleObserver> callbacks = new HashMap<>();
    private final Activity activity;

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    public void onLaunch(int requestCode, ResultContract contract) {
        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, requestCode);
    }

    /**
     * Only a launched key is answered, and only while its activity is started.
     */
    public void dispatchResult(int requestCode, int[] grantResults) {
        String key = rcToKey.get(requestCode);
        if (key == null || !launchedKeys.remove(key)) return;
        LaunchLifecycleObserver observer = callbacks.get(key);
        if (observer != null) {
            observer.callback.onActivityResult(observer.contract.parseResult(grantResults));
        }
    }

    void unregister(String key) {
        launchedKeys.remove(key);
        Integer requestCode = keyToRc.remove(key);
        if (requestCode != null) rcToKey.remove(requestCode);
        callbacks.remove(key);
        lifecycleContainers.remove(key);
    }
}
