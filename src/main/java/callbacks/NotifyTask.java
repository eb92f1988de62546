package callbacks;

import network.NetworkManager;
import network.SatelliteCallbackHolder;

/**
 * A notification run on a listener's executor. Kind 11 tells one network-type listener the
 * observer's current connection type, unless the listener is gone.
 */
public final class NotifyTask implements Runnable {
    public final int kind;
    public final Object target;

    public NotifyTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                SatelliteCallbackHolder holder = (SatelliteCallbackHolder) target;
                SatelliteCallbackHolder.Listener listener = holder.listenerRef.get();
                if (listener != null) {
                    listener.onNetworkTypeChanged(NetworkManager.instance.getTimeout());
                }
                return;
            }
            default:
                return;
        }
    }
}
