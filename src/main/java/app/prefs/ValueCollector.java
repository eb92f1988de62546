/*
 * Turns each emitted preferences object into an unmodifiable view of its preferencesMap and
 * forwards that to downstream, following the coroutine suspend convention: emit returns either
 * Unit or the suspension marker from downstream.
 */
package app.prefs;

import datastore.MutablePreferences;

import java.util.Collections;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects preferences and emits them downstream as a read-only map (data.map { it.asMap() }).
 */
public final class ValueCollector implements FlowCollector {
   public final FlowCollector downstream;

   public ValueCollector(FlowCollector downstream) {
      this.downstream = downstream;
   }

   @Override
   public final Object emit(Object value, Continuation completion) {
      // A continuation of this collector with a negative label is handled as a resume: its stored
      // result is rethrown if it failed, and otherwise emit ends with Unit.
      if (completion instanceof ValueCollectorContinuation && ((ValueCollectorContinuation) completion).label < 0) {
         ResultKt.throwOnFailure(((ValueCollectorContinuation) completion).result);
         return Unit.INSTANCE;
      }
      ValueCollectorContinuation continuation = new ValueCollectorContinuation(this, completion);
      continuation.label = 1;
      Object result = downstream.emit(Collections.unmodifiableMap(((MutablePreferences) value).preferencesMap), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}
