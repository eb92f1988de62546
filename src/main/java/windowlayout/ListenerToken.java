package windowlayout;

import java.lang.reflect.Method;

/** Undoes one listener registration: dispose calls the extension's remove method with the same proxy. */
public final class ListenerToken {
    public final Method removeMethod;
    public final Object extension;
    public final Object listener;

    public ListenerToken(Method removeMethod, Object extension, Object listener) {
        this.removeMethod = removeMethod;
        this.extension = extension;
        this.listener = listener;
    }

    public void dispose() {
        try {
            removeMethod.invoke(extension, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
