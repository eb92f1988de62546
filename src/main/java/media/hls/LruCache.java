/*
 * LinkedHashMap that drops its eldest entry once an insertion pushes it past a fixed cap: 10
 * entries with the one-argument constructor, 4 with the other.
 */
package media.hls;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap {
   /**
    * Chooses the cap rather than holding it: 1 selects 10 entries, and any other value selects 4.
    */
   public final int maxSize;

   public LruCache(int initialCapacity) {
      super(initialCapacity);
      this.maxSize = 1;
   }

   public LruCache(int initialCapacity, boolean accessOrder, float loadFactor) {
      super(initialCapacity, loadFactor, accessOrder);
      this.maxSize = 0;
   }

   @Override
   public final boolean removeEldestEntry(Map.Entry eldest) {
      switch(this.maxSize) {
      case 1:
         return this.size() > 10;
      default:
         return this.size() > 4;
      }
   }
}
