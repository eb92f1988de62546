package listeners;

import app.events.EventListener;

/** A system-state listener of the Wi-Fi state (event flag 8) for the Wi-Fi scanner. */
public interface WifiStateListener extends EventListener {
}
