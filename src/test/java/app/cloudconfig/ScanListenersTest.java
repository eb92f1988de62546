/*
 * Checks the listener adapters that pass scan results and sensor state to their owners.
 * ScanResultListener kind 1 passes cells and signal updates to a CellScanner.
 * WifiScanResultHandler passes Wi-Fi results to a WifiScanner and schedules its next scan.
 * FpsSensorManager's stop and CameraQuirks' flags are checked as well. Delayed work runs on the
 * Robolectric main looper and is triggered by advancing its clock.
 */
package app.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import app.camera.QuirkList;
import app.cell.record.GsmCellRecord;
import app.scan.CellScanner;
import app.scan.WifiScanner;
import app.wifi.WifiRecord;

import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import dispatch.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanListenersTest {
    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.clock = new Object();
    }

    @Test
    public void cellScannerKeepsCellsAndSignalLevelsUntilTheTimeout() {
        CellScanner scanner = new CellScanner(Looper.getMainLooper());
        ScanResultListener listener = new ScanResultListener(1, scanner);
        GsmCellRecord cell = new GsmCellRecord(true, true);
        // The scanner keeps the list it is given, so a later signal update can change the same
        // cell object.
        listener.onCellsScanned(Arrays.asList(cell));
        assertEquals(1, scanner.cells.size());

        // Only the first value, 20, ends up as the cell's signal.
        listener.onSignalUpdate(20, 99, 99);
        assertEquals(20, cell.signal);

        // After 15 s of looper time the kept cells are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(scanner.cells.isEmpty());
    }

    @Test
    public void wifiScannerKeepsCurrentResultsAndSchedulesTheNextScan() {
        // The value 10000 is the scanner's interval, and running must be true for results to be
        // taken.
        WifiScanner scanner = new WifiScanner(Looper.getMainLooper(), 10000L);
        scanner.running = true;
        WifiScanResultHandler handler = new WifiScanResultHandler(1, scanner);
        WifiRecord wifi = new WifiRecord();
        // A result flagged false is ignored and the list stays empty.
        handler.onWifiScanned(Arrays.asList(wifi), false);
        assertTrue(scanner.wifis.isEmpty());

        handler.onWifiScanned(Arrays.asList(wifi), true);
        assertEquals(Collections.singletonList(wifi), scanner.wifis);
        // Accepting a result queues message 2 on the handler that the scheduler wraps.
        assertTrue(((android.os.Handler) scanner.scheduler.b).hasMessages(2));
    }

    @Test
    public void fpsManagerStopUnregistersLightAndPressure() {
        SensorManager sensors = (SensorManager) AppContext.context.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        FpsSensorManager manager = FpsSensorManager.getInstance();
        // Registers the listener directly so that stop's effect on it can be checked.
        sensors.registerListener(manager.fpsListener, light, SensorManager.SENSOR_DELAY_NORMAL);

        // Even with listening set, stop does nothing while running is false.
        manager.running = false;
        manager.listening = true;
        manager.stop();
        assertTrue(shadowOf(sensors).hasListener(manager.fpsListener));

        // Once running is true, stop unregisters the listener and clears listening.
        manager.running = true;
        manager.stop();
        assertTrue(!shadowOf(sensors).hasListener(manager.fpsListener));
        assertTrue(!manager.listening);
    }

    @Test
    public void cameraQuirksReadTheirKindsQuirks() {
        // Kind 2 with only the video-snapshot quirk sets both flags. Kind 0 with only the
        // auto-flash quirk sets just the auto-flash flag.
        CameraQuirks snapshot = new CameraQuirks(
                new QuirkList(Arrays.asList(new ImageCaptureFailedForVideoSnapshotQuirk())), 2);
        assertTrue(snapshot.autoFlashQuirk && snapshot.snapshotQuirk);
        CameraQuirks flash = new CameraQuirks(new QuirkList(Arrays.asList(new ImageCaptureFailWithAutoFlashQuirk())), 0);
        assertTrue(flash.autoFlashQuirk && !flash.snapshotQuirk);
    }
}
