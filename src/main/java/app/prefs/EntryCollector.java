/*
 * Turns a flow of preferences snapshots into a flow of their key sets, one key set per snapshot,
 * by wrapping the downstream collector; emit is a hand-written suspend function whose own
 * continuation class marks a resume.
 */
package app.prefs;

import datastore.MutablePreferences;

import java.util.LinkedHashSet;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects preferences and emits their keys downstream (data.map { it.asMap().keys }).
 */
public final class EntryCollector implements FlowCollector {
   public final FlowCollector downstream;

   public EntryCollector(FlowCollector downstream) {
      this.downstream = downstream;
   }

   @Override
   public final Object emit(Object value, Continuation completion) {
      // A resume after downstream suspended only rethrows a stored failure; the keys were already
      // passed on.
      if (completion instanceof EntryCollectorContinuation && ((EntryCollectorContinuation) completion).label < 0) {
         ResultKt.throwOnFailure(((EntryCollectorContinuation) completion).result);
         return Unit.INSTANCE;
      }
      EntryCollectorContinuation continuation = new EntryCollectorContinuation(this, completion);
      continuation.label = 1;
      // The keys are copied into a new set, so downstream gets a fixed snapshot in the map's key
      // order.
      Object result = downstream.emit(new LinkedHashSet(((MutablePreferences) value).preferencesMap.keySet()), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}
