package fence;

/**
 * Loads the specific fences (from the fence server) for a SpecificFenceManager.
 */
public interface FenceLoader {
    void load();
}
