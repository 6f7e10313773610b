/*
 * Ties a registered result key to the lifecycle: while the activity is started, results for the
 * key reach its callback; when the activity is destroyed, the key is unregistered.
 */
package unnamed;

public final class LaunchLifecycleObserver {
    private final ResultRegistry registry;
    private final String key;
    public final ActivityCallback callback;
    public final ResultContract contract;

    public LaunchLifecycleObserver(ResultRegistry registry, String key, ActivityCallback callback,
            ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    public void onStateChanged(LifecycleState state) {
        if (state == LifecycleState.DESTROYED) {
            registry.unregister(key);
        } else if (state.compareTo(LifecycleState.STARTED) >= 0) {
            registry.callbacks.put(key, this);
        } else {
            registry.callbacks.remove(key);
        }
    }
}
