package app.events;

import org.json.JSONObject;

import phonestate.DatabaseOpenHelper;

/**
 * A listener of system-state events (flags 1 location, 2 airplane mode, 4 connectivity, 8 Wi-Fi
 * state, 16 Wi-Fi network, 32 screen, 64 shutdown, 128 Wi-Fi scan-always setting, 256 Bluetooth):
 * getEventMask picks the flags, onEvent receives each one. It is the system provider's
 * DatabaseOpenHelper under the session's names.
 */
public interface EventListener extends DatabaseOpenHelper {
    void onEvent(long event, JSONObject json);

    long getEventMask();

    @Override
    default long getMask() {
        return getEventMask();
    }

    @Override
    default void notifyState(long flag, JSONObject data) {
        onEvent(flag, data);
    }
}
