/*
 * Checks SystemStateMonitor, which watches system broadcasts and settings for a helper and reports
 * each change as a flag bit selected by the helper's mask. Changes are debounced, so the test
 * advances the main looper's clock by 2 s after each stimulus to let the 1 s window close before
 * reading the flags. It also checks the direct state queries, that stopping ends reporting, and
 * that a zero mask or a missing permission gives nothing.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import dispatch.AppContext;
import options.RegisterOptions;
import phonestate.DatabaseOpenHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemStateMonitorTest {
    private Application app;
    private final List<Long> flags = new ArrayList<>();

    /** Wants location (1), airplane mode (2), screen (32) and the scan-always setting (128). */
    private final DatabaseOpenHelper helper = new DatabaseOpenHelper() {
        @Override
        public long getMask() {
            // The mask is 1 + 2 + 32 + 128 = 163. The airplane mode, screen and scan-always
            // changes below report 2, 32 and 128.
            return 1L | 2L | 32L | 128L;
        }

        @Override
        public void notifyState(long flag, JSONObject data) {
            flags.add(flag);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // The monitor's work runs on the main looper here, which is why settle can drive it.
        AppContext.runtime = Looper.getMainLooper();
    }

    private static void settle() {
        // Idling for 2 s advances the fake clock past the debounce window, so any pending flags
        // are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void stateChangesAreDebouncedIntoFlags() {
        SystemStateMonitor monitor = new SystemStateMonitor();
        assertTrue(monitor.startMonitoring(helper, new RegisterOptions()));
        // Registered for the system's broadcasts, not exported to other apps.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver == monitor.stateReceiver && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        // Two airplane-mode broadcasts within the 1 s debounce give one flag.
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        settle();
        // The two broadcasts fall in one window and yield the single flag 2.
        assertEquals(List.of(2L), flags);

        app.sendBroadcast(new Intent("android.intent.action.SCREEN_OFF"));
        settle();
        ContentResolver resolver = app.getContentResolver();
        // A settings change, not a broadcast, also reaches the monitor and is reported as 128,
        // after the screen-off flag 32.
        Settings.Global.putInt(resolver, "wifi_scan_always_enabled", 1);
        settle();
        assertEquals(List.of(2L, 32L, 128L), flags);

        // Queries read the current state.
        Settings.Global.putInt(resolver, "airplane_mode_on", 1);
        assertTrue(monitor.isAirplaneModeOn());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertFalse(monitor.isScreenOn());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        assertTrue(monitor.isLocationEnabled());
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertTrue(monitor.hasLocationPermission());
        // With only coarse location granted this is true; the second test shows it turns false
        // once fine location is granted as well.
        assertTrue(monitor.isLocationPermissionGranted());

        // Flushes any flags still pending from the setting writes above, so the count taken next
        // is final.
        settle();
        int heard = flags.size();
        assertTrue(monitor.stopMonitoring(helper));
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        Settings.Global.putInt(resolver, "wifi_scan_always_enabled", 0);
        settle();
        // After stopping, neither a broadcast nor a setting change adds a flag.
        assertEquals(heard, flags.size());
    }

    @Test
    public void noMaskOrNoPermissionRegistersAndGrantsNothing() {
        SystemStateMonitor monitor = new SystemStateMonitor();
        DatabaseOpenHelper none = new DatabaseOpenHelper() {
            @Override
            public long getMask() {
                return 0L;
            }

            @Override
            public void notifyState(long flag, JSONObject data) {
                flags.add(flag);
            }
        };
        // A zero mask makes startMonitoring return false, and with no grants all three permission
        // queries are false.
        assertFalse(monitor.startMonitoring(none, new RegisterOptions()));
        assertFalse(monitor.hasLocationPermission());
        assertFalse(monitor.hasFineLocationPermission());
        assertFalse(monitor.isLocationPermissionGranted());
        // Fine location is not approximate location.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // With both fine and coarse location granted, this query still reads false.
        assertFalse(monitor.isLocationPermissionGranted());
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        settle();
        // No flag arrives, because nothing was registered.
        assertTrue(flags.isEmpty());
    }
}
