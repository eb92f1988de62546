/*
 * Tests PreferenceDataStore over a file-backed DataStoreImpl by calling its Kotlin suspend
 * functions from Java. run wraps each call in runBlocking and hands it the Continuation that the
 * block receives. Writes go through updateData with SetPrefLambda for one fixed key. Reads collect
 * the data flow with a CallbackAdapter that keeps the first value and aborts the flow. The tests
 * cover one active store per file, refusing an updateData nested in another, rereading after the
 * file's version changes, and the flow delivering newer values until the store is closed.
 */
package datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.coroutine.CallbackAdapter;
import app.prefs.SetPrefLambda;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final PreferencesKey KEY = new PreferencesKey("k");

    private static Object run(Function<Continuation, Object> call) throws Exception {
        // The block gets the scope and a Continuation. call.apply returns either the result or the
        // suspension marker, which runBlocking deals with.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, c) -> call.apply(c));
    }

    private static PreferenceDataStore store(File file) {
        // Each call builds a fresh store stack, so two stores for the same file can exist at once,
        // as the single-active check needs.
        return new PreferenceDataStore(new DataStoreImpl(new FileStorage(new StoreLambda(0, file))));
    }

    private static Object set(PreferenceDataStore store, String value) throws Exception {
        return run(c -> store.updateData(new SetPrefLambda(KEY, value, null), c));
    }

    /** The data flow's first value, taken by CallbackAdapter kind 2. */
    private static Object read(PreferenceDataStore store) throws Exception {
        Ref.ObjectRef first = new Ref.ObjectRef();
        CallbackAdapter collector = new CallbackAdapter(2, first);
        try {
            // Kind 2 puts the first value into first.element and then throws AbortFlowException
            // owned by the collector, so collect never returns normally.
            run(c -> store.data.collect(collector, c));
            fail();
        } catch (AbortFlowException e) {
            assertSame(collector, e.owner);
        }
        // Gives the value stored for KEY, or null when it was never set.
        return ((MutablePreferences) first.element).preferencesMap.get(KEY);
    }

    @Test
    public void oneActiveStorePerFile() throws Exception {
        PreferenceDataStore first = store(new File(folder.getRoot(), "one.preferences_pb"));
        set(first, "1");
        // The ./ path names the same file, and the clash is still detected.
        PreferenceDataStore second = store(new File(folder.getRoot(), "./one.preferences_pb"));
        try {
            read(second);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("There are multiple DataStores active for the same file"));
        }
        // Closing the first store frees the file, so the second store can read the 1 that the
        // first one wrote.
        first.close();
        assertEquals("1", read(second));
        second.close();
    }

    @Test
    public void updateNestedInAnUpdateIsRefused() throws Exception {
        PreferenceDataStore store = store(new File(folder.getRoot(), "nested.preferences_pb"));
        // This inner update runs inside the outer update's transform and must be refused.
        Function2 nested = (prefs, c) -> store.updateData(new SetPrefLambda(KEY, "inner", null), (Continuation) c);
        try {
            run(c -> store.updateData(nested, c));
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Calling updateData inside updateData"));
        }
        // The failed update let go of the lock.
        set(store, "outer");
        assertEquals("outer", read(store));
        store.close();
    }

    @Test
    public void readAtAnOldVersionIsRedone() throws Exception {
        PreferenceDataStore store = store(new File(folder.getRoot(), "version.preferences_pb"));
        set(store, "1");
        assertEquals("1", read(store));
        FileConnection connection = (FileConnection) store.delegate.connection.getValue();
        Map prefs = new LinkedHashMap();
        prefs.put(KEY, "2");
        // Writing through the connection changes the file without bumping its version, so the
        // store keeps serving its cached 1.
        connection.write(new MutablePreferences(prefs, true));
        assertEquals("1", read(store));
        // Once the version is bumped, the next read finds its copy stale and reads the file again,
        // giving 2.
        connection.coordinator.incrementAndGetVersion();
        assertEquals("2", read(store));
        store.close();
    }

    @Test
    public void callbackAdapterHandsAValueToAConsumer() {
        List<Object> accepted = new ArrayList<>();
        // Kind 0 hands the emitted value to the wrapped Consumer, and a null continuation is
        // enough here.
        new CallbackAdapter(0, (androidx.core.util.Consumer<Object>) accepted::add).emit("v", null);
        assertEquals(List.of("v"), accepted);
    }

    @Test
    public void dataFlowGivesNewerValuesUntilClosed() throws Exception {
        PreferenceDataStore store = store(new File(folder.getRoot(), "flow.preferences_pb"));
        set(store, "1");
        List<Object> seen = new ArrayList<>();
        // Closing the store when 3 arrives ends the collection, which lets the launched child
        // finish so runBlocking can return.
        FlowCollector collector = (value, c) -> {
            Object v = ((MutablePreferences) value).preferencesMap.get(KEY);
            seen.add(v);
            if ("3".equals(v)) {
                store.close();
            }
            return Unit.INSTANCE;
        };
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, c) -> {
            // UNDISPATCHED starts collecting at once on this thread, so 1 has already been taken
            // and the collector is waiting before the update below runs.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                    (s, k) -> store.data.collect(collector, (Continuation) k));
            // The collector now waits for later states: the store's own update, then a write by
            // another writer of the file, which its update notification (CallbackAdapter kind 1)
            // reads in.
            Object updated = store.updateData(new SetPrefLambda(KEY, "2", null), c);
            FileConnection connection = (FileConnection) store.delegate.connection.getValue();
            connection.write(new MutablePreferences(new LinkedHashMap(Map.of(KEY, "3")), true));
            connection.coordinator.incrementAndGetVersion();
            return updated;
        });
        // Each state must be seen exactly once and in order.
        assertEquals(List.of("1", "2", "3"), seen);
    }
}
