package app.prefs;

import dispatch.ResultChecks;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

/**
 * Writes a single string value under a key built by the caller.
 */
public final class SetPrefLambda extends S8.h_2 implements Y8.p_2 {
   public Object prefs;
   public final k0.d_2 key;
   public final String value;

   public SetPrefLambda(k0.d_2 key, String value, Continuation completion) {
      super(2, completion);
      this.key = key;
      this.value = value;
   }

   @Override
   public final Object g(Object prefs, Object completion) {
      // Runs the bound copy at once with unit and returns unit, so this call never suspends.
      SetPrefLambda lambda = (SetPrefLambda)this.i((Continuation)completion, (k0.b_2)prefs);
      Unit unit = Unit.INSTANCE;
      lambda.k(unit);
      return unit;
   }

   @Override
   public final Continuation i(Continuation completion, Object value) {
      SetPrefLambda lambda = new SetPrefLambda(this.key, this.value, completion);
      // Each run binds its own preferences value. key and value are shared with this instance.
      lambda.prefs = value;
      return lambda;
   }

   @Override
   public final Object k(Object result) {
      k0.b_2 preferences = (k0.b_2)this.prefs;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultChecks.throwOnFailure(result);
      preferences.d(this.key, this.value);
      return Unit.INSTANCE;
   }
}
