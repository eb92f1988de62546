package fence;

/** The engine's geofence part. */
public class GeofenceModule {
    public final FenceManagers managers = new FenceManagers();
}
