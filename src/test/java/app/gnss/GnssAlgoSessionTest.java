package app.gnss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import algo.AlgoRequest;

import android.os.Looper;

import app.adapter.TaskHandler;
import app.bridge.MultiTypeDelegate;
import app.cloudconfig.NetworkLocationClient;
import app.iod.LocationFilterTask;
import app.location.LocationFix;

import dispatch.AppContext;

import hooks.StatusHook;

import looper.AmapLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GnssAlgoSessionTest {
    @After
    public void tearDown() {
        AppContext.networkLocator = null;
    }

    /**
     * The session's valid network fixes become the controller's reference location;
     * status 2 marks a fix, status 4 releases the session, which (once the controller's looper is
     * set up) tells the engine to drop the type-0 algorithm and unsubscribes its listener.
     */
    @Test
    public void referenceFixAndRelease() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.clock = new Object();
        GnssAlgoController controller = new GnssAlgoController();
        controller.algorithms.put(0, new AlgoRequest());
        GnssAlgoSession session = new GnssAlgoSession();
        session.controller = controller;
        session.listener = new LocationFilterTask(session);
        session.active = true;

        session.listener.onLocation(new LocationFix());
        assertSame(null, controller.referenceLocation);
        LocationFix fix = new LocationFix();
        fix.f = 39.9;
        fix.g = 116.4;
        session.listener.onLocation(fix);
        assertSame(fix, controller.referenceLocation);

        StatusHook status = new TaskHandler(0, session);
        status.onLocationStatus(2, null);
        assertTrue(session.hasFix);
        // Before the looper set-up the controller is not ready: nothing reaches the engine.
        status.onLocationStatus(4, null);
        assertFalse(session.hasFix || session.active);
        assertTrue(controller.algorithms.containsKey(0));

        new MultiTypeDelegate(0, controller).onLooperPrepared(new AmapLooper(Looper.getMainLooper()));
        AppContext.networkLocator = new NetworkLocationClient();
        session.active = true;
        session.subscribed = true;
        status.onLocationStatus(4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.algorithms.containsKey(0));
        assertFalse(session.subscribed || session.active);
    }
}
