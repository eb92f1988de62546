package network;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * One network-type listener of NetworkManager's observer form, held weakly, with the executor it
 * is told on.
 */
public final class SatelliteCallbackHolder {
    /** Told the connection type (NetworkManager.NETWORK_TYPE_*) whenever it changes. */
    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    public final WeakReference<Listener> listenerRef;
    public final Executor executor;

    public SatelliteCallbackHolder(Listener listener, Executor executor) {
        this.listenerRef = new WeakReference<>(listener);
        this.executor = executor;
    }
}
