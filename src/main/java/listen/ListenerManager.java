package listen;

import task.TaskHandler;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The listeners of one provider, each wrapped with the handler its callbacks run on. Adding or
 * removing a listener calls onListenersChanged, which (re)registers the provider; dispatch hands an
 * event to every wrapper on its handler.
 */
public abstract class ListenerManager {
    /** Whether the provider's registration is in force. */
    public boolean started;

    private final LinkedHashMap<Object, ListenerWrapper> wrappers = new LinkedHashMap<>();

    /** Wraps target for delivery on handler. */
    public abstract ListenerWrapper createWrapper(Object target, TaskHandler handler);

    /** Called after every add or remove. */
    public abstract void onListenersChanged();

    /** Adds target (a repeated add replaces its handler); false when target is null. */
    public final boolean addListener(Object target, TaskHandler handler) {
        if (target == null) {
            return false;
        }
        synchronized (this) {
            wrappers.put(target, createWrapper(target, handler));
        }
        onListenersChanged();
        return true;
    }

    /** Removes target; nothing changes when it was not added. */
    public final void removeListener(Object target) {
        boolean removed;
        synchronized (this) {
            removed = wrappers.remove(target) != null;
        }
        if (removed) {
            onListenersChanged();
        }
    }

    public final synchronized int listenerCount() {
        return wrappers.size();
    }

    /** A copy of the listeners, in the order they were added. */
    public final synchronized LinkedHashSet listeners() {
        return new LinkedHashSet<>(wrappers.keySet());
    }

    /** Hands data of type (1 location, 2 status, 3 provider enabled, 4 disabled) to every listener. */
    public final void dispatch(int type, Object data) {
        notifyError(data, type, 0, 0);
    }

    /** Hands data with a status and an extra value (a provider status change) to every listener. */
    public final void notifyError(Object data, int type, int status, int extra) {
        ListenerWrapper[] targets;
        synchronized (this) {
            targets = wrappers.values().toArray(new ListenerWrapper[0]);
        }
        for (ListenerWrapper wrapper : targets) {
            TaskHandler handler = wrapper.handler;
            if (handler == null) {
                wrapper.dispatch(data, type, status, extra);
            } else {
                handler.post(() -> wrapper.dispatch(data, type, status, extra));
            }
        }
    }
}
