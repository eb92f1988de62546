package app.prefs;

import java.util.LinkedHashSet;
import kotlin.coroutines.Continuation;

/**
 * Collects preferences and emits their keys downstream (data.map { it.asMap().keys }).
 */
public final class EntryCollector implements j9.e_2 {
   public final j9.e_2 downstream;

   public EntryCollector(j9.e_2 downstream) {
      this.downstream = downstream;
   }

   @Override
   public final Object f(Object value, Continuation completion) {
      if (completion instanceof EntryCollectorContinuation && ((EntryCollectorContinuation) completion).label < 0) {
         O6.s5_2.b(((EntryCollectorContinuation) completion).result);
         return M8.i_2.a;
      }
      EntryCollectorContinuation continuation = new EntryCollectorContinuation(this, completion);
      continuation.label = 1;
      Object result = downstream.f(new LinkedHashSet(((k0.b_2) value).a.keySet()), continuation);
      return result == R8.a_2.COROUTINE_SUSPENDED ? result : M8.i_2.a;
   }
}
