/*
 * A lifecycle with the observers that a result registry added to it for one key.
 */
package unnamed;

import java.util.ArrayList;

public final class LifecycleContainer {
    public final LifecycleBinding lifecycle;
    public final ArrayList<LaunchLifecycleObserver> observers = new ArrayList<>();

    public LifecycleContainer(LifecycleBinding lifecycle) {
        this.lifecycle = lifecycle;
    }
}
