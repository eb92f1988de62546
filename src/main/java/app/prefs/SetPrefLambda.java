/*
 * Suspend block that writes one string value under a fixed key into a mutable preferences object.
 * invoke copies the block through create, which stores the preferences argument in prefs, and then
 * runs invokeSuspend with Unit. The write happens in that single step, and Unit comes back.
 */
package app.prefs;

import datastore.MutablePreferences;
import datastore.PreferencesKey;
import dispatch.ResultChecks;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetPrefLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set by create; invokeSuspend casts it to the preferences it writes to.
    */
   public Object prefs;
   public final PreferencesKey key;
   public final String value;

   public SetPrefLambda(PreferencesKey key, String value, Continuation completion) {
      super(2, completion);
      this.key = key;
      this.value = value;
   }

   @Override
   public final Object invoke(Object prefs, Object completion) {
      SetPrefLambda lambda = (SetPrefLambda)this.create(prefs, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      SetPrefLambda lambda = new SetPrefLambda(this.key, this.value, completion);
      lambda.prefs = value;
      return lambda;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      MutablePreferences preferences = (MutablePreferences)this.prefs;
      // A failure carried in the resumed result is rethrown before the write, so nothing is set.
      ResultChecks.throwOnFailure(result);
      preferences.set(this.key, this.value);
      return Unit.INSTANCE;
   }
}
