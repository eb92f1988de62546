/*
 * Suspend block that edits a mutable preferences object. With a name list, it removes the entry
 * for each name. With a null list, it clears every entry. invoke makes a fresh copy through
 * create, which stores the preferences argument in prefs, and then runs invokeSuspend once with
 * Unit. The body never suspends, so invoke hands back Unit.
 */
package app.prefs;

import datastore.MutablePreferences;
import datastore.PreferencesKey;
import dispatch.ResultChecks;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ClearPrefsByNamesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set by create; invokeSuspend casts it to the preferences it edits.
    */
   public Object prefs;
   /**
    * Null means clear everything; an empty list removes nothing.
    */
   public final List names;

   public ClearPrefsByNamesLambda(List names, Continuation completion) {
      super(2, completion);
      this.names = names;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      ClearPrefsByNamesLambda lambda = new ClearPrefsByNamesLambda(this.names, completion);
      lambda.prefs = value;
      return lambda;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      MutablePreferences preferences = (MutablePreferences)this.prefs;
      // A failure carried in the resumed result is rethrown before any edit is made.
      ResultChecks.throwOnFailure(result);
      List names = this.names;
      if (names != null) {
         for (String name : (List<String>)names) {
            Intrinsics.checkNotNullParameter(name, "name");
            PreferencesKey key = new PreferencesKey(name);
            // Each removal checks for a frozen object first, so an edit after freezing throws
            // instead of changing the map.
            preferences.checkNotFrozen();
            preferences.preferencesMap.remove(key);
         }
      } else {
         // No names given: drop every preference
         preferences.checkNotFrozen();
         preferences.preferencesMap.clear();
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      ClearPrefsByNamesLambda lambda = (ClearPrefsByNamesLambda)this.create(prefs, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }
}
