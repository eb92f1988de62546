package devicestate;

import phonestate.RowCursor;

/** The engine's current device state, answered by the system-state provider. */
public final class DeviceState {
    /** Installed by the engine at start. */
    public static volatile DeviceState instance;

    public final RowCursor provider;

    public DeviceState(RowCursor provider) {
        this.provider = provider;
    }

    /** True when only approximate location is granted. */
    public boolean isLocationPermissionGranted() {
        return provider.isLocationPermissionGranted();
    }

    public boolean hasFineLocationPermission() {
        return provider.hasFineLocationPermission();
    }

    public boolean hasCoarseLocationPermission() {
        return provider.hasCoarseLocationPermission();
    }

    /** True while location (and so the GNSS engine) is switched on. */
    public boolean isGnssActive() {
        return provider.isLocationEnabled();
    }
}
