/*
 * Checks SensorHelper against Robolectric's shadow sensor service. A registered callback receives
 * an accelerometer event's type, timestamp and values, and stops receiving them after
 * unregistering. Registration fails without a client. The same helper turns gravity and magnetic
 * vectors into an azimuth in degrees, and looks up sensor info by type, giving null for a type
 * that was never added.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.util.SensorDataCallback;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;
import sensormodel.SensorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorHelperTest {
    @Test
    public void sensorEventsAzimuthAndSensorInfo() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        // The shadow manager lets the test add sensors and push events to whatever listeners the
        // helper has registered.
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Only the accelerometer is added, which is why the pressure lookup further down returns
        // null.
        sensors.addSensor(accel);
        Q0_2 client = AppContext.clientFactory.create(Looper.getMainLooper(), (obj, what, arg1, arg2) -> { });
        List<float[]> values = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        SensorHelper helper = new SensorHelper();

        SensorDataCallback callback = (type, ts, v) -> {
            assertEquals(Sensor.TYPE_ACCELEROMETER, type);
            times.add(ts);
            values.add(v);
        };
        // Registration returns true here. The event below is delivered before the next line runs,
        // since the sizes are checked without idling the looper.
        assertTrue(helper.registerListener(callback, Sensor.TYPE_ACCELEROMETER, 20000, client));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accel).setTimestamp(42L).setValues(new float[] {0f, 0f, 9.8f}).build());
        assertEquals(1, values.size());
        assertEquals(42L, (long) times.get(0));
        assertEquals(9.8f, values.get(0)[2], 0f);

        // Lying flat: north along the device's y axis gives 0°, along its x axis -90°.
        float[] gravity = {0f, 0f, 9.81f};
        // Both field vectors share the same vertical part, so only the field's horizontal
        // direction moves the result, which is checked within half a degree.
        assertEquals(0f, helper.getAzimuthDegrees(gravity, new float[] {0f, 30f, -40f}), 0.5f);
        assertEquals(-90f, helper.getAzimuthDegrees(gravity, new float[] {30f, 0f, -40f}), 0.5f);

        helper.unregisterListener(callback);
        // The event with timestamp 43 must not be recorded, so the list still holds only the first
        // one.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accel).setTimestamp(43L).setValues(new float[] {0f, 0f, 9.8f}).build());
        assertEquals(1, values.size());

        SensorInfo info = helper.getSensorInfo(Sensor.TYPE_ACCELEROMETER);
        assertEquals(Sensor.TYPE_ACCELEROMETER, info.type);
        assertNull(helper.getSensorInfo(Sensor.TYPE_PRESSURE));
        // No client handler, no registration.
        assertFalse(helper.registerListener((type, ts, v) -> { }, Sensor.TYPE_ACCELEROMETER, 20000, null));
    }
}
