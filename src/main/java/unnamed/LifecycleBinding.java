/*
 * The activity's lifecycle as BaseActivity moves it: the current state, and the observers told of
 * each move.
 */
package unnamed;

import java.util.ArrayList;

public final class LifecycleBinding {
    public LifecycleState state = LifecycleState.INITIALIZED;
    private final ArrayList<LaunchLifecycleObserver> observers = new ArrayList<>();

    public void addObserver(LaunchLifecycleObserver observer) {
        observers.add(observer);
    }

    public void moveTo(LifecycleState next) {
        state = next;
        for (LaunchLifecycleObserver observer : observers) {
            observer.onStateChanged(next);
        }
    }
}
