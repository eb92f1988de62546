/*
 * Keeps the suspend state of a KeyedValueCollector emit call. On resume it saves the result, marks
 * re-entry by setting the top bit of label, and re-enters emit with a null value and itself.
 */
package app.prefs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondSuspendContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final KeyedValueCollector owner;

   public SecondSuspendContinuation(KeyedValueCollector owner, Continuation completion) {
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
