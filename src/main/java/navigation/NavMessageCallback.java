package navigation;

import android.location.GnssNavigationMessage;

/** Receives the platform's GNSS navigation messages and the status of that feed. */
public interface NavMessageCallback {
    void onNavigationMessage(GnssNavigationMessage message);

    void onStatusChanged(int status);
}
