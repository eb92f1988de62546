/*
 * Robolectric tests of the ephemeris download against a local stub server. setUp routes the shared
 * HTTP client to the stub and clears the static manager instance, so every test builds a fresh
 * one. tearDown removes the redirect and stops the server. waitIdle waits out the in-flight
 * download and then drains the main looper, so callbacks posted through a main-looper Handler have
 * run before any assertion.
 */
package app.gnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.location.LocationFix;

import dispatch.AppContext;

import ephemeris.EphemerisCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AmapServers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EphemerisManagerTest {
    private AmapServers server;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        server = AmapServers.start();
        AppContext.http().redirect = server.url();
        // Without this reset getInstance would return the previous test's manager, with its ready
        // flag and listeners still set.
        EphemerisManager.instance = null;
    }

    @After
    public void tearDown() {
        AppContext.http().redirect = null;
        server.stop();
    }

    private static void waitIdle(EphemerisManager manager) throws InterruptedException {
        // Sleeps at most 3000 times 10 ms, about 30 s, and leaves early once requesting turns
        // false.
        for (int i = 0; i < 3000 && manager.requesting; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The loader keeps the last valid network fix; the first listener starts the download
     * for that position, and every listener, also one added later, gets the stored file.
     */
    @Test
    public void downloadsAndTellsListeners() throws Exception {
        List<String> paths = new ArrayList<>();
        EphemerisManager manager = EphemerisManager.getInstance();
        LocationFix fix = new LocationFix();
        fix.f = 39.9;
        fix.g = 116.4;
        manager.loader.onLocation(fix);
        // A fix with no coordinates must not replace the stored one: the request checked below
        // still carries 39.9 and 116.4.
        manager.loader.onLocation(new LocationFix());
        manager.addListener((path, info) -> paths.add(path), new Handler(Looper.getMainLooper()));
        waitIdle(manager);
        assertEquals(1, paths.size());
        assertTrue(manager.ready);
        assertEquals("/gnss-2fence", server.requests.get(0).path);
        assertEquals("nav lat=39.9&lon=116.4", new String(Files.readAllBytes(new File(paths.get(0)).toPath())));

        // This listener is added after the file is ready and has no handler, so it is told at
        // once, without idling the looper.
        manager.addListener((path, info) -> paths.add(path), null);
        assertEquals(2, paths.size());
    }

    /** A failed download leaves the manager not ready, and a removed listener is not told. */
    @Test
    public void failedDownloadAndRemovedListener() throws Exception {
        server.ephemerisStatus = 500;
        List<String> paths = new ArrayList<>();
        EphemerisCallback listener = (path, info) -> paths.add(path);
        EphemerisManager manager = EphemerisManager.getInstance();
        manager.addListener(listener, null);
        waitIdle(manager);
        assertFalse(manager.ready);

        server.ephemerisStatus = 200;
        manager.removeListener(listener);
        // Removing the listener does not start a new download, so the retry is asked for
        // explicitly.
        manager.request();
        waitIdle(manager);
        assertTrue(manager.ready);
        assertTrue(paths.isEmpty());
    }
}
