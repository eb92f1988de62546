package pool;

/**
 * A pool of up to maxSize objects for reuse (androidx.core's Pools.SimplePool); maxSize must be positive.
 */
public class ObjectPool {
    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
    }
}
