package location;

import app.globals.AppGlobals;

import java.util.HashMap;

public final class LocationDbRegistry {
   public static final HashMap helpers = new HashMap();

   /**
    * Helpers are cached by name alone. A later call with the same name returns the first helper
    * and ignores version.
    */
   public final LocationDbHelper2 getOrCreateHelper(int version, String name) {
      HashMap cache = helpers;
      if (cache.containsKey(name)) {
         return (LocationDbHelper2) cache.get(name);
      } else {
         LocationDbHelper2 helper = new LocationDbHelper2();
         helper.diskFullLogged = false;
         LocationDbHelper openHelper = new LocationDbHelper(AppGlobals.appContext, name, null, version);
         openHelper.cursorProxy = helper;
         helper.openHelper = openHelper;
         cache.put(name, helper);
         return helper;
      }
   }
}
