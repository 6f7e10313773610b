/*
 * The WebView's support-library factory, made once. As on a device, the glue class is loaded from
 * the WebView's class loader and its factory handler is wrapped as the boundary interface. A
 * WebView without that glue gets a factory that reports no features, so nothing else is asked of
 * it.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class ProviderFactoryHolder {
    public static final ProviderFactory factory = create();

    private static ProviderFactory create() {
        try {
            Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil",
                    false, WebView.getWebViewClassLoader());
            InvocationHandler handler =
                    (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            return new WebViewCompatAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebViewProviderFactoryBoundaryInterface.class, handler));
        } catch (Throwable e) {
            return new WithoutGlue();
        }
    }

    private static final class WithoutGlue implements ProviderFactory {
        @Override
        public String[] getWebViewFeatures() {
            return new String[0];
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw new UnsupportedOperationException("The WebView has no support library glue");
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            throw new UnsupportedOperationException("The WebView has no support library glue");
        }

        @Override
        public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
            throw new UnsupportedOperationException("The WebView has no support library glue");
        }
    }
}
