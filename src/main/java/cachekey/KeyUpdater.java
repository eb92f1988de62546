package cachekey;

import java.security.MessageDigest;

/** Glide's Option.CacheKeyUpdater: feeds an option's key and value into the cache-key digest. */
public interface KeyUpdater {
    void update(byte[] keyBytes, Object value, MessageDigest digest);
}
