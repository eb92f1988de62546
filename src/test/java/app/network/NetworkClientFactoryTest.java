/*
 * Checks the "get" route of NetworkClientFactory: its third argument 1 gives a RouteFetcher of
 * kind 6, 0 gives kind 1 as the only route, the fetcher keeps the executor it was given, and a
 * null context fails at once.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import routes.RouteFetcher;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientFactoryTest {
    @Test
    public void itsOnlyRouteIsGet() {
        Context context = RuntimeEnvironment.getApplication();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        RouteFetcher fetcher = (RouteFetcher) new NetworkClientFactory(context, executor, 1).getRoutes().get("get");
        assertEquals(6, fetcher.kind);
        assertSame(executor, fetcher.executor);
        assertEquals(1, new NetworkClientFactory(context, executor, 0).getRoutes().size());
        assertEquals(1, ((RouteFetcher) new NetworkClientFactory(context, executor, 0).getRoutes().get("get")).kind);
        // A null context throws NullPointerException during construction, before any route is
        // asked for.
        assertThrows(NullPointerException.class, () -> new NetworkClientFactory(null, executor, 1));
        // Shutting the single-thread executor down ends its thread once the test is done.
        executor.shutdown();
    }
}
