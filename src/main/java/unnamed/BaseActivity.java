/*
 * Activity base of MainActivity. It holds the activity-result registry with its request-code
 * counter, a lifecycle that follows the activity's own callbacks, and the back dispatcher, made
 * on first use, that the back key goes to. Permission answers go to the registry.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.a;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public class BaseActivity extends Activity {
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final AtomicInteger requestCodeCounter = new AtomicInteger();
    public final LifecycleBinding lifecycleBinding = new LifecycleBinding();
    public final Lazy backDispatcher = LazyKt.lazy(() -> new a(super::onBackPressed));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleBinding.moveTo(LifecycleState.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleBinding.moveTo(LifecycleState.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleBinding.moveTo(LifecycleState.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycleBinding.moveTo(LifecycleState.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleBinding.moveTo(LifecycleState.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleBinding.moveTo(LifecycleState.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ((a) backDispatcher.getValue()).onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        resultRegistry.dispatchResult(requestCode, grantResults);
    }
}
