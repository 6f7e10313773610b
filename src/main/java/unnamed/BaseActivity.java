/*
 * Activity base of MainActivity. It holds the activity-result registry with its request-code
 * counter, a lifecycle that follows the activity's own callbacks (kept both as its own
 * LifecycleBinding and as the androidx Lifecycle that the back dispatcher watches), and the back
 * dispatcher, made on first use, that the back key goes to. Permission answers go to the registry.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public class BaseActivity extends Activity implements LifecycleOwner {
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final AtomicInteger requestCodeCounter = new AtomicInteger();
    public final LifecycleBinding lifecycleBinding = new LifecycleBinding();
    public final Lazy<OnBackPressedDispatcher> backDispatcher =
            LazyKt.lazy(() -> new OnBackPressedDispatcher(super::onBackPressed));
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleBinding.moveTo(LifecycleState.CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleBinding.moveTo(LifecycleState.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleBinding.moveTo(LifecycleState.RESUMED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleBinding.moveTo(LifecycleState.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycleBinding.moveTo(LifecycleState.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        lifecycleBinding.moveTo(LifecycleState.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backDispatcher.getValue().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        resultRegistry.dispatchResult(requestCode, grantResults);
    }
}
