package dispatch;

/** Turns a cell or access-point key into the id its row has in the offline cache. */
public final class IdResolver {
    /** A 63-bit FNV-1a hash of the key, so it is never -1 (the "no id" mark). */
    public long resolveId(String key) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < key.length(); i++) {
            hash ^= key.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash & Long.MAX_VALUE;
    }
}
