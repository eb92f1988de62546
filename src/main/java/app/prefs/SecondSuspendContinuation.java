package app.prefs;

import kotlin.coroutines.Continuation;

public final class SecondSuspendContinuation extends S8.c {
   public int label;
   public Object result;
   public final KeyedValueCollector owner;

   public SecondSuspendContinuation(KeyedValueCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      // Sets the sign bit to mark a resume before re-entering f with the saved result.
      this.label |= Integer.MIN_VALUE;
      return this.owner.f(null, this);
   }
}
