package app.prefs;

import kotlin.coroutines.Continuation;

public final class EntryCollectorContinuation extends S8.c {
   public int label;
   public Object result;
   public final EntryCollector owner;

   public EntryCollectorContinuation(EntryCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      // The sign bit of label marks a resume, so f carries on with the stored result.
      this.label |= Integer.MIN_VALUE;
      return this.owner.f(null, this);
   }
}
