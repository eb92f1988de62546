package app.startup;

import fence.GeofenceModule;

/** The engine's started parts that react to foreground and background changes. */
public class StartupCoordinator {
    public final GeofenceModule geofenceModule;

    public StartupCoordinator(GeofenceModule geofenceModule) {
        this.geofenceModule = geofenceModule;
    }
}
