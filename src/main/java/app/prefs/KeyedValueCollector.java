/*
 * Maps each preferences snapshot to the value stored under one key and passes that value on, so a
 * flow of snapshots becomes a flow of values for that key. variant only picks which continuation
 * class tracks the suspension; every variant forwards the same value.
 */
package app.prefs;

import datastore.MutablePreferences;
import datastore.PreferencesKey;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects preferences and emits the value of key downstream (data.map { it[key] }). Each variant
 * is one such map with its own continuation class.
 */
public final class KeyedValueCollector implements FlowCollector {
   public final FlowCollector downstream;
   public final PreferencesKey key;
   /**
    * Values 0, 1 and 2 pick their own continuation classes; any other value falls to the default
    * case and uses the fourth.
    */
   public final int variant;

   public KeyedValueCollector(FlowCollector downstream, PreferencesKey key, int variant) {
      this.downstream = downstream;
      this.key = key;
      this.variant = variant;
   }

   @Override
   public final Object emit(Object value, Continuation completion) {
      Continuation continuation;
      // A continuation of this variant with its sign bit set is a resume after the emit.
      switch (variant) {
         case 0:
            // Each variant checks only for its own continuation class, so a resume of one variant
            // is never taken for another's.
            if (completion instanceof FirstSuspendContinuation && ((FirstSuspendContinuation) completion).label < 0) {
               return resumed(((FirstSuspendContinuation) completion).result);
            }
            FirstSuspendContinuation first = new FirstSuspendContinuation(this, completion);
            // Label 1 records that the emit below is the pending step when this continuation is
            // later resumed.
            first.label = 1;
            continuation = first;
            break;
         case 1:
            if (completion instanceof SecondSuspendContinuation && ((SecondSuspendContinuation) completion).label < 0) {
               return resumed(((SecondSuspendContinuation) completion).result);
            }
            SecondSuspendContinuation second = new SecondSuspendContinuation(this, completion);
            second.label = 1;
            continuation = second;
            break;
         case 2:
            if (completion instanceof ThirdSuspendContinuation && ((ThirdSuspendContinuation) completion).label < 0) {
               return resumed(((ThirdSuspendContinuation) completion).result);
            }
            ThirdSuspendContinuation third = new ThirdSuspendContinuation(this, completion);
            third.label = 1;
            continuation = third;
            break;
         default:
            if (completion instanceof FourthSuspendContinuation && ((FourthSuspendContinuation) completion).label < 0) {
               return resumed(((FourthSuspendContinuation) completion).result);
            }
            FourthSuspendContinuation fourth = new FourthSuspendContinuation(this, completion);
            fourth.label = 1;
            continuation = fourth;
            break;
      }
      // A key absent from the snapshot gives null, which is still emitted; a suspended downstream
      // returns the marker so the caller suspends too, and any other result completes with Unit.
      Object result = downstream.emit(((MutablePreferences) value).preferencesMap.get(key), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   /**
    * Rethrows the failure carried by the resume result; a success has nothing left to do.
    */
   private static Object resumed(Object result) {
      ResultKt.throwOnFailure(result);
      return Unit.INSTANCE;
   }
}
