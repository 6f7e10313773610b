/*
 * Installed by MainActivity while it is resumed: a change of the rest state is pushed to the page.
 */
package unnamed;

import io.github.selrotec.liftmath.MainActivity;

public final class RestStateListener {
    public final MainActivity activity;
    public final int kind;

    public RestStateListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void notifyChanged() {
        activity.sendRestState();
    }
}
