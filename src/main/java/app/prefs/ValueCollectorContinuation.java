package app.prefs;

import kotlin.coroutines.Continuation;

public final class ValueCollectorContinuation extends S8.c {
   public int label;
   public Object result;
   public final ValueCollector owner;

   public ValueCollectorContinuation(ValueCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The sign bit of label flags the resume before control goes back into f.
      return this.owner.f(null, this);
   }
}
