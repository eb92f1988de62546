/*
 * Keeps the suspend state of a KeyedValueCollector emit call. Resuming stores the result, sets the
 * top bit of label to flag re-entry, and calls emit again with a null value and this object.
 */
package app.prefs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirstSuspendContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final KeyedValueCollector owner;

   public FirstSuspendContinuation(KeyedValueCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
