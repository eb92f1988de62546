/*
 * Lets a LayoutCallback stand in where a Consumer is expected, with methods picked by name and
 * argument count. Because equals and hashCode go by identity, a list holding the proxy can find
 * and remove that one instance again.
 */
package windowlayout;

import checks.ClassRef;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import window.LayoutCallback;

/**
 * Backs a java.util.function.Consumer proxy: accept(value) hands the value, checked against the
 * expected type, to the callback; equals, hashCode and toString answer for the proxy itself.
 */
public final class ConsumerHandler implements InvocationHandler {
    public final ClassRef type;
    public final LayoutCallback callback;

    public ConsumerHandler(ClassRef type, LayoutCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // A proxy passes null arguments for a no-argument call, so null counts as zero here.
        int count = args == null ? 0 : args.length;
        if (name.equals("accept") && count == 1) {
            callback.accept(type.cast(args[0]));
            return null;
        }
        if (name.equals("equals") && count == 1) {
            // Identity comparison: the proxy equals only itself.
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("toString") && count == 0) {
            return "Consumer(" + callback + ")";
        }
        // Any other method name or arity ends here.
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method + ", args: " + count);
    }
}
