package fence;

/** The geofence part's managers; specificManager is null when specific fences are off. */
public class FenceManagers {
    public SpecificFenceManager specificManager;
}
