/*
 * The states of an activity's lifecycle, in order, so that compareTo tells whether one is reached.
 */
package unnamed;

public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
