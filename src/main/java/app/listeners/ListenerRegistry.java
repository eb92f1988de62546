package app.listeners;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The network-location listeners of the process.
 */
public final class ListenerRegistry {
    private ListenerRegistry() {}

    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
