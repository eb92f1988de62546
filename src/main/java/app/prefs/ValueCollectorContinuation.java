/*
 * Keeps the suspend state of ValueCollector.emit. On resume it saves the result, sets the top bit
 * of label to flag a resumption, and re-enters emit with a null value and itself.
 */
package app.prefs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValueCollectorContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final ValueCollector owner;

   public ValueCollectorContinuation(ValueCollector owner, Continuation completion) {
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
