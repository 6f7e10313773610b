/*
 * The back dispatcher. Callbacks registered with a(owner, callback) get the back key, the newest
 * first; when none of them takes it, the activity's default back runs.
 */
package androidx.activity;

import java.util.ArrayList;

import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.LifecycleState;

public final class a {
    private final ArrayList<BackPressCallback> callbacks = new ArrayList<>();
    private final Runnable defaultBack;

    public a(Runnable defaultBack) {
        this.defaultBack = defaultBack;
    }

    /**
     * An owner that is already destroyed registers nothing.
     */
    public void a(BaseActivity owner, BackPressCallback callback) {
        if (owner.lifecycleBinding.state != LifecycleState.DESTROYED) {
            callbacks.add(callback);
        }
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).handleOnBackPressed()) return;
        }
        defaultBack.run();
    }
}
