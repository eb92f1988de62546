/*
 * Gives a shared-preferences style API over a preferences DataStore. Writes go through
 * dataStore.updateData with a lambda that edits the stored preferences; reads collect
 * dataStore.data through first, which takes only the current snapshot. getAll runs collectPrefs, a
 * hand-written suspend state machine that reads the key set and then each key's value in turn, and
 * run bridges each suspend call to the blocking caller.
 */
package app.prefs;

import android.content.Context;

import app.coroutine.CallbackAdapter;
import datastore.DataStoreImpl;
import datastore.FileStorage;
import datastore.PreferenceDataStore;
import datastore.PreferencesKey;
import datastore.StoreLambda;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.internal.AbortFlowException;
import kotlinx.coroutines.flow.internal.FlowExceptions_commonKt;

/**
 * Preferences over a DataStore, for options with useDataStore: the store's file is
 * files/datastore/(fileName, or FlutterSharedPreferences).preferences_pb. Each call blocks until
 * its coroutine ends. close releases the file.
 */
public final class SharedPreferencesBackend {
   public final PreferenceDataStore dataStore;

   public SharedPreferencesBackend(Context context, SharedPreferencesPigeonOptions options) {
      // A null fileName falls back to the default name, so every backend built without one uses
      // the same file.
      String name = options.fileName != null ? options.fileName : "FlutterSharedPreferences";
      File file = new File(new File(context.getFilesDir(), "datastore"), name + ".preferences_pb");
      this.dataStore = new PreferenceDataStore(new DataStoreImpl(new FileStorage(new StoreLambda(0, file))));
   }

   public void setString(String key, String value) {
      run(completion -> dataStore.updateData(new SetPrefLambda(new PreferencesKey(key), value, null), completion));
   }

   /** Removes the names in allowList, or every preference when it is null. */
   public void clear(List<String> allowList) {
      run(completion -> dataStore.updateData(new ClearPrefsByNamesLambda(allowList, null), completion));
   }

   public String getString(String key) {
      // The cast fails with ClassCastException when the stored value is not a String.
      return (String) run(completion -> first(new FlowCollectWrapper(dataStore.data, new PreferencesKey(key), 0), completion));
   }

   /** The preferences named in allowList, or all when it is null. */
   public Map<String, Object> getAll(List<String> allowList) {
      // allowList goes into a HashSet so collectPrefs can test each key's name with contains.
      return (Map<String, Object>) run(completion -> collectPrefs(this, allowList == null ? null : new HashSet(allowList), completion));
   }

   public List<String> getKeys(List<String> allowList) {
      // Keys come out in the order collectPrefs put them into its LinkedHashMap.
      return new ArrayList<>(getAll(allowList).keySet());
   }

   public void close() {
      dataStore.close();
   }

   /**
    * Reads every key, then each key's value, keeping those named in allowList (all when null).
    * Returns the map of names to values.
    */
   public static Object collectPrefs(SharedPreferencesBackend backend, Set allowList, Continuation completion) {
      CollectKeysContinuation c;
      if (completion instanceof CollectKeysContinuation && ((CollectKeysContinuation) completion).label < 0) {
         c = (CollectKeysContinuation) completion;
         // Clearing the sign bit restores the saved state: a stored label of Integer.MIN_VALUE + 2
         // becomes 2.
         c.label -= Integer.MIN_VALUE;
      } else {
         c = new CollectKeysContinuation(backend, completion);
      }
      Object result = c.result;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Flow data = c.this$0.dataStore.data;
      while (true) {
         switch (c.label) {
            case 0:
               ResultKt.throwOnFailure(result);
               // The filter, the result map and later the key iterator and current key live in the
               // continuation, so they survive a suspension.
               c.L$0 = allowList;
               c.L$1 = new LinkedHashMap();
               c.label = 1;
               // State 1 receives the key set of the first snapshot, taken through EntryCollector.
               result = first((Flow) (collector, cont) -> data.collect(new EntryCollector(collector), cont), c);
               if (result == suspended) {
                  return suspended;
               }
               continue;
            case 1:
               ResultKt.throwOnFailure(result);
               c.L$2 = ((Set) result).iterator();
               break;
            case 2:
               ResultKt.throwOnFailure(result);
               // Null values are dropped; the filter tests the key's name, while the map is keyed
               // by the key's toString text.
               if (result != null && (c.L$0 == null || c.L$0.contains(c.L$3.name))) {
                  c.L$1.put(c.L$3.toString(), result);
               }
               break;
            default:
               throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
         }
         // An exhausted iterator returns the map, so a store with no keys gives an empty map.
         if (!c.L$2.hasNext()) {
            return c.L$1;
         }
         c.L$3 = (PreferencesKey) c.L$2.next();
         c.label = 2;
         // Label 2 is set first so that a suspended read resumes in case 2 with the value for L$3;
         // each key is a separate collect of the flow.
         result = first(new FlowCollectWrapper(data, c.L$3, 1), c);
         if (result == suspended) {
            return suspended;
         }
      }
   }

   /** The flow's first value (null if it ends first): the collector stops the flow once it has one. */
   static Object first(Flow flow, Continuation completion) {
      Ref.ObjectRef first = new Ref.ObjectRef();
      CallbackAdapter collector = new CallbackAdapter(2, first);
      Continuation done = new Continuation() {
         @Override
         public CoroutineContext getContext() {
            return completion.getContext();
         }

         @Override
         public void resumeWith(Object outcome) {
            // Normal completion, including a flow that ended without emitting, resumes with
            // whatever first holds, null when nothing came.
            if (!(outcome instanceof Result.Failure)) {
               outcome = first.element;
            } else if (((Result.Failure) outcome).exception instanceof AbortFlowException) {
               // An abort thrown by this collector to stop the flow counts as success;
               // checkOwnership rethrows an abort that belongs to another collector.
               FlowExceptions_commonKt.checkOwnership((AbortFlowException) ((Result.Failure) outcome).exception, collector);
               outcome = first.element;
            }
            // Any other failure is passed on unchanged.
            completion.resumeWith(outcome);
         }
      };
      try {
         // A suspended collect finishes later through done; otherwise the value is returned here
         // directly.
         if (flow.collect(collector, done) == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
         }
      } catch (AbortFlowException e) {
         FlowExceptions_commonKt.checkOwnership(e, collector);
      }
      return first.element;
   }

   /** Runs a suspend call in a new coroutine and waits for its result. */
   private static Object run(Function<Continuation, Object> call) {
      try {
         return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
               (scope, completion) -> call.apply(completion));
      } catch (InterruptedException e) {
         // The interrupt flag is restored before wrapping, so callers further up can still see it.
         Thread.currentThread().interrupt();
         throw new IllegalStateException(e);
      }
   }
}
