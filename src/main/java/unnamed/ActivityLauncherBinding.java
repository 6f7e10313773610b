/*
 * A result launcher: the registry, the key it was registered under and its contract.
 */
package unnamed;

public final class ActivityLauncherBinding {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;

    public ActivityLauncherBinding(ResultRegistry registry, String key, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }
}
