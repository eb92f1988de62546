/*
 * Flow that forwards collection to an inner flow, wrapping the downstream collector in a
 * KeyedValueCollector bound to key. collect passes back the inner flow's suspension marker
 * unchanged so the caller can suspend; otherwise it returns Unit.
 */
package app.prefs;

import datastore.PreferencesKey;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowCollectWrapper implements Flow {
   /**
    * Only 0 is singled out: mode 0 builds collector variant 0, and any other value builds variant
    * 3.
    */
   public final int mode;
   public final Flow flow;
   public final PreferencesKey key;

   public FlowCollectWrapper(Flow flow, PreferencesKey key, int mode) {
      this.mode = mode;
      this.flow = flow;
      this.key = key;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation completion) {
      Object outcome;
      // The mode selects which collector variant wraps the downstream collector
      if (this.mode == 0) {
         outcome = this.flow.collect(new KeyedValueCollector(collector, this.key, 0), completion);
      } else {
         outcome = this.flow.collect(new KeyedValueCollector(collector, this.key, 3), completion);
      }

      return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
   }
}
