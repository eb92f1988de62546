/*
 * Tests EventDispatcher, which is built from an int selector and a target object and passes event
 * bit masks on to that target. setUp fills the shared AppContext fields that the dispatcher and
 * the config registry read: context, main looper, clock and a signal manager with a
 * SystemStateMonitor. One test sends real airplane-mode broadcasts and idles the main looper; the
 * other calls onEvent directly to check masks and throttling.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import app.cloudconfig.CellConfig;
import app.timing.TimedState;

import com.amap.api.col._3sl.E_2;

import dispatch.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import task.TaskHandler;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {
    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.runtime = Looper.getMainLooper();
        AppContext.clock = new Object();
        AppContext.signalManager = new manager.SignalManager(null, null, null, new app.device.monitor.SystemStateMonitor(), null);
    }

    /** A system-state change reaches the session's config through the event center. */
    @Test
    public void airplaneModeTurnsCellScansOff() {
        CellConfig cellConfig = new CellConfig();
        EventDispatcher dispatcher = new EventDispatcher(2, cellConfig);
        // Registering with a main-looper handler means broadcast-driven events run only when the
        // looper is idled below.
        AppContext.services.config().register(dispatcher, new TaskHandler(Looper.getMainLooper()));

        Settings.Global.putInt(AppContext.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        AppContext.context.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        // Two seconds of looper time let the broadcast and any handling it posts run before
        // cellEnabled is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cellConfig.cellEnabled);

        // After unregistering, turning airplane mode off leaves cellEnabled false, which shows the
        // dispatcher no longer receives events.
        AppContext.services.config().unregister(dispatcher);
        Settings.Global.putInt(AppContext.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        AppContext.context.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cellConfig.cellEnabled);
    }

    /** Events outside a branch's mask do nothing; the timed state runs at most once per 10 s. */
    @Test
    public void masksAndThrottle() {
        AtomicInteger runs = new AtomicInteger();
        TimedState timed = new TimedState(runs::incrementAndGet);
        // Setting lastTime to now puts the first event inside the 10 s window, so it is dropped
        // and runs stays 0.
        timed.lastTime = SystemClock.elapsedRealtime();
        EventDispatcher dispatcher = new EventDispatcher(9, timed);
        // Selector 9 with a TimedState listens only to bit 4.
        assertEquals(4L, dispatcher.getEventMask());
        dispatcher.onEvent(4L, null);
        assertEquals(0, runs.get());
        // After 11 s the window has passed: the first of the next two events runs and the second,
        // sent at once, is throttled, so runs ends at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        dispatcher.onEvent(4L, null);
        dispatcher.onEvent(4L, null);
        assertEquals(1, runs.get());

        E_2 telemetry = new E_2();
        EventDispatcher forward = new EventDispatcher(6, telemetry);
        // With selector 6, event 16 is recorded in stateEvents and event 2 leaves it unchanged.
        forward.onEvent(16L, null);
        forward.onEvent(2L, null);
        assertEquals(16L, telemetry.stateEvents);

        CellConfig cellConfig = new CellConfig();
        cellConfig.lastTime = 5L;
        // Event 4 on a selector-2 CellConfig resets lastTime from 5 to 0 and leaves cell scans
        // enabled.
        new EventDispatcher(2, cellConfig).onEvent(4L, null);
        assertEquals(0L, cellConfig.lastTime);
        assertTrue(cellConfig.cellEnabled);
    }
}
