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

    private static final k0.d_2 KEY = new k0.d_2("k");

    private static Object run(Function<Continuation, Object> call) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, c) -> call.apply(c));
    }

    private static E8.A_2 store(File file) {
        return new E8.A_2(new M_2(new Q_2(new T1.a_2(0, file))));
    }

    private static Object set(E8.A_2 store, String value) throws Exception {
        return run(c -> store.f(new SetPrefLambda(KEY, value, null), c));
    }

    /** The data flow's first value, taken by CallbackAdapter kind 2. */
    private static Object read(E8.A_2 store) throws Exception {
        Ref.ObjectRef first = new Ref.ObjectRef();
        CallbackAdapter collector = new CallbackAdapter(2, first);
        try {
            run(c -> store.data.collect(collector, c));
            fail();
        } catch (AbortFlowException e) {
            assertSame(collector, e.owner);
        }
        return ((k0.b_2) first.element).a.get(KEY);
    }

    @Test
    public void oneActiveStorePerFile() throws Exception {
        E8.A_2 first = store(new File(folder.getRoot(), "one.preferences_pb"));
        set(first, "1");
        E8.A_2 second = store(new File(folder.getRoot(), "./one.preferences_pb"));
        try {
            read(second);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("There are multiple DataStores active for the same file"));
        }
        first.close();
        assertEquals("1", read(second));
        second.close();
    }

    @Test
    public void updateNestedInAnUpdateIsRefused() throws Exception {
        E8.A_2 store = store(new File(folder.getRoot(), "nested.preferences_pb"));
        Function2 nested = (prefs, c) -> store.f(new SetPrefLambda(KEY, "inner", null), (Continuation) c);
        try {
            run(c -> store.f(nested, c));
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
        E8.A_2 store = store(new File(folder.getRoot(), "version.preferences_pb"));
        set(store, "1");
        assertEquals("1", read(store));
        U_2 connection = (U_2) store.delegate.j.getValue();
        Map prefs = new LinkedHashMap();
        prefs.put(KEY, "2");
        connection.write(new k0.b_2(prefs, true));
        assertEquals("1", read(store));
        connection.b.incrementAndGetVersion();
        assertEquals("2", read(store));
        store.close();
    }

    @Test
    public void callbackAdapterHandsAValueToAConsumer() {
        List<Object> accepted = new ArrayList<>();
        new CallbackAdapter(0, (androidx.core.util.Consumer<Object>) accepted::add).emit("v", null);
        assertEquals(List.of("v"), accepted);
    }

    @Test
    public void dataFlowGivesNewerValuesUntilClosed() throws Exception {
        E8.A_2 store = store(new File(folder.getRoot(), "flow.preferences_pb"));
        set(store, "1");
        List<Object> seen = new ArrayList<>();
        FlowCollector collector = (value, c) -> {
            Object v = ((k0.b_2) value).a.get(KEY);
            seen.add(v);
            if ("3".equals(v)) {
                store.close();
            }
            return Unit.INSTANCE;
        };
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, c) -> {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                    (s, k) -> store.data.collect(collector, (Continuation) k));
            // The collector now waits for later states: the store's own update, then a write by
            // another writer of the file, which its update notification (CallbackAdapter kind 1)
            // reads in.
            Object updated = store.f(new SetPrefLambda(KEY, "2", null), c);
            U_2 connection = (U_2) store.delegate.j.getValue();
            connection.write(new k0.b_2(new LinkedHashMap(Map.of(KEY, "3")), true));
            connection.b.incrementAndGetVersion();
            return updated;
        });
        assertEquals(List.of("1", "2", "3"), seen);
    }
}
