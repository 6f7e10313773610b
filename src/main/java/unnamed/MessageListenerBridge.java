/*
 * The InvocationHandler handed to the WebView for a message listener. The WebView calls it with
 * its own copies of the boundary methods; each call goes to the same method of the wrapped adapter.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class MessageListenerBridge implements InvocationHandler {
    private final WebViewCompatAdapter adapter;

    public MessageListenerBridge(WebViewCompatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return BoundaryInterfaceReflectionUtil.dupeMethod(method, adapter.getClass().getClassLoader())
                    .invoke(adapter, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
