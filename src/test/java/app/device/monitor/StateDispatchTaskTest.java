/*
 * Runs StateDispatchTask in two kinds. Kind 1 feeds an AppStateTracker, whose listener hears only
 * real changes. Kind 2 wraps a StartupCoordinator; on a move to the foreground it restarts the
 * five signal providers in order, reloads the specific fence manager, refreshes the fence task
 * registered under "2", posts a command through CommandSender.handler and sets event counters.
 * Everything the dispatch touches is shared static state, so the test fills AppContext,
 * DeviceState, CommandSender and FenceRegistry before the task runs.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import app.startup.StartupCoordinator;
import app.util.EventReporter;
import appstate.AppStateTracker;
import cell.CellProvider;
import command.CommandSender;
import config.ConfigService;
import devicestate.DeviceState;
import dispatch.AppContext;
import fence.FenceRegistry;
import fence.GeofenceModule;
import fence.SpecificFenceManager;
import fencetask.FenceTask;
import manager.SignalManager;
import signal.SignalProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateDispatchTaskTest {
    /**
     * This list is shared by all providers, so its order shows the order in which the dispatch
     * retries them.
     */
    private final List<String> retried = new ArrayList<>();

    /** A provider of the signal manager that records its restarts. */
    private final class Provider implements SignalProvider, CellProvider, ConfigService {
        final String name;

        Provider(String name) {
            this.name = name;
        }

        @Override
        public void retry() {
            retried.add(name);
        }
    }

    @Test
    public void appStateChangesAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;

        // Kind 1: the listener hears a change once.
        List<Boolean> changes = new ArrayList<>();
        // The tracker starts from false, so the first run with true is a change and the second,
        // equal one is not, leaving the list as [true].
        AppStateTracker tracker = new AppStateTracker(false, changes::add);
        new StateDispatchTask(tracker, true, 1).run();
        new StateDispatchTask(tracker, true, 1).run();
        assertEquals(List.of(true), changes);

        // Default kind, going to the foreground: providers retried, permission events, the
        // "cmdappstatus" command, a fence reload and the running fence task refreshed.
        AppContext.signalManager = new SignalManager(new Provider("location"), new Provider("wifi"),
                new Provider("cell"), new Provider("system"), new Provider("sensor"));
        AppContext.clock = new Object();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        DeviceState.instance = new DeviceState(new SystemStateMonitor());
        List<Message> commands = new ArrayList<>();
        // Each message is copied with Message.obtain(msg) because the looper recycles the original
        // after handleMessage returns, which clears its fields before the assertions read them.
        CommandSender.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                commands.add(Message.obtain(msg));
            }
        };
        // One-element arrays act as counters the lambdas can change, since lambdas may only
        // capture effectively final locals.
        int[] loads = new int[1];
        int[] checks = new int[1];
        GeofenceModule fences = new GeofenceModule();
        SpecificFenceManager specific = new SpecificFenceManager();
        specific.loader = () -> loads[0]++;
        fences.managers.specificManager = specific;
        FenceTask task = new FenceTask(() -> checks[0]++);
        task.start();
        // The task is registered under the key "2", and its check count is expected to reach 2
        // once the dispatch has run.
        FenceRegistry.tasks.put("2", task);

        new StateDispatchTask(new StartupCoordinator(fences), true, 2).run();
        // The command is posted to the main looper, so it is only in the list after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("location", "wifi", "cell", "system", "sensor"), retried);
        assertEquals(1, loads[0]);
        assertEquals(2, checks[0]);
        assertEquals(1, commands.size());
        assertEquals("cmdappstatus", commands.get(0).obj);
        assertEquals(1, commands.get(0).arg1);
        // Three event counters must be set and the fourth must not.
        assertNotNull(EventReporter.counts.get(100710));
        assertNotNull(EventReporter.counts.get(100757));
        assertNotNull(EventReporter.counts.get(100760));
        assertTrue(EventReporter.counts.get(100759) == null);
    }
}
