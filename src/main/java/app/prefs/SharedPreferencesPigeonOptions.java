/*
 * Value holder that pairs a file name with a data-store flag. Both equality and hashing go through
 * asList, so two instances are equal exactly when both fields match, and equal instances share a
 * hash.
 */
package app.prefs;

import dispatch.Equality;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SharedPreferencesPigeonOptions {
   public final String fileName;

   public final boolean useDataStore;

   public SharedPreferencesPigeonOptions(String fileName, boolean useDataStore) {
      this.fileName = fileName;
      this.useDataStore = useDataStore;
   }

   public final List asList() {
      // The flag is boxed as the list's second element, so list equality compares both fields in
      // order.
      return CollectionsKt.listOf(this.fileName, this.useDataStore);
   }

   @Override
   public final boolean equals(Object other) {
      boolean isOptions = other instanceof SharedPreferencesPigeonOptions;
      boolean result = false;
      if (isOptions) {
         // The identity test short-circuits before the two lists are built.
         if (this == other || Equality.areEqual(this.asList(), ((SharedPreferencesPigeonOptions)other).asList())) {
            result = true;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.asList().hashCode();
   }

   @Override
   public final String toString() {
      return "SharedPreferencesPigeonOptions(fileName=" + this.fileName + ", useDataStore=" + this.useDataStore + ")";
   }
}
