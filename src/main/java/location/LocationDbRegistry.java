/*
 * Keeps one LocationDatabase per database name in a static map shared by all registry instances,
 * and creates it with its open helper on the first request.
 */
package location;

import app.globals.AppGlobals;

import java.util.HashMap;

public final class LocationDbRegistry {
   public static final HashMap helpers = new HashMap();

   /**
    * version matters only on the first call for a name; later calls return the cached instance
    * unchanged. The helper and the database are linked both ways before caching.
    */
   public final LocationDatabase getOrCreateHelper(int version, String name) {
      HashMap cache = helpers;
      if (cache.containsKey(name)) {
         return (LocationDatabase) cache.get(name);
      } else {
         LocationDatabase helper = new LocationDatabase();
         helper.diskFullLogged = false;
         LocationDbHelper openHelper = new LocationDbHelper(AppGlobals.appContext, name, null, version);
         openHelper.locationDatabase = helper;
         helper.openHelper = openHelper;
         cache.put(name, helper);
         return helper;
      }
   }
}
