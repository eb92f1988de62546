package app.prefs;

import java.util.Collections;
import kotlin.coroutines.Continuation;

/**
 * Collects preferences and emits them downstream as a read-only map (data.map { it.asMap() }).
 */
public final class ValueCollector implements j9.e_2 {
   public final j9.e_2 downstream;

   public ValueCollector(j9.e_2 downstream) {
      this.downstream = downstream;
   }

   @Override
   public final Object f(Object value, Continuation completion) {
      if (completion instanceof ValueCollectorContinuation && ((ValueCollectorContinuation) completion).label < 0) {
         O6.s5_2.b(((ValueCollectorContinuation) completion).result);
         return M8.i_2.a;
      }
      ValueCollectorContinuation continuation = new ValueCollectorContinuation(this, completion);
      continuation.label = 1;
      Object result = downstream.f(Collections.unmodifiableMap(((k0.b_2) value).a), continuation);
      return result == R8.a_2.COROUTINE_SUSPENDED ? result : M8.i_2.a;
   }
}
