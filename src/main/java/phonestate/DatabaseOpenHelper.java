package phonestate;

import org.json.JSONObject;

/**
 * A system-state client: getMask picks the states it wants (1 location, 2 airplane mode,
 * 4 connectivity, 8 Wi-Fi state, 16 Wi-Fi network, 32 screen, 64 shutdown, 128 Wi-Fi scan-always
 * setting, 256 Bluetooth) and notifyState receives each change as one of those flags.
 */
public interface DatabaseOpenHelper {
    long getMask();

    void notifyState(long flag, JSONObject data);
}
