package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Wraps the WebView provider's raw objects (InvocationHandlers) in proxies of the boundary
 * interfaces, as androidx.webkit's BoundaryInterfaceReflectionUtil.castToSuppLibClass does.
 */
public final class BoundaryProxy {
    private BoundaryProxy() {
    }

    /** A proxy of type whose calls go to handler, or null for a null handler. */
    public static Object create(Class<?> type, Object handler) {
        if (handler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(BoundaryProxy.class.getClassLoader(), new Class[]{type},
                (InvocationHandler) handler));
    }
}
