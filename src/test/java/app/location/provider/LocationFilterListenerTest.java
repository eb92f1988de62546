/*
 * Checks that LocationFilterListener thins fixes for a GpsRequest and forwards its other events.
 * An anonymous GpsRequest logs each delivered fix, and each status, enable or disable call as a
 * string, in one list in arrival order. Each test builds a listener on a TaskHandler over the main
 * looper, feeds it through dispatch and compares the whole list at the end.
 */
package app.location.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.request.GpsRequest;

import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import task.TaskHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterListenerTest {
    private final List<Object> events = new ArrayList<>();
    private final GpsRequest request = new GpsRequest("test") {
        @Override
        public void onLocation(AmapLocation location) {
            events.add(location);
        }

        @Override
        public void onStatusChanged(int status, String info) {
            events.add("status " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            events.add("on " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            events.add("off " + provider);
        }
    };

    private static AmapLocation fix(double lat, int s) {
        AmapLocation location = new AmapLocation("gps", 1, 0);
        location.f = lat;
        location.g = 116.3;
        // The s argument is 0 for the fixes in the thinning test and 1 for the fix the strict
        // request drops.
        location.s = s;
        return location;
    }

    @Test
    public void thinsFixesToTheRequestsIntervalAndDistance() {
        AppContext.clock = new Object();
        request.interval = 5000L;
        request.distance = 10f;
        LocationFilterListener listener = new LocationFilterListener(request, new TaskHandler(Looper.getMainLooper()));
        AmapLocation first = fix(39.99, 0);
        listener.dispatch(first, 1, 0, 0);
        // 0.00001 degrees is about 1.1 m from the first fix, under the 10 m distance, and no time
        // has passed, so this fix is dropped.
        listener.dispatch(fix(39.99001, 0), 1, 0, 0);
        // 0.0002 degrees is about 22 m, past 10 m, so this fix is delivered at once even though
        // the 5000 ms interval has not run.
        AmapLocation moved = fix(39.9902, 0);
        listener.dispatch(moved, 1, 0, 0);
        // Idling 5001 ms, just past the 5000 ms interval, lets the next fix through although it
        // sits exactly where moved did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5001));
        AmapLocation late = fix(39.9902, 0);
        listener.dispatch(late, 1, 0, 0);
        assertEquals(List.of(first, moved, late), events);
    }

    @Test
    public void strictRequestsDropMarkedFixesAndOtherEventsPassThrough() {
        AppContext.clock = new Object();
        request.strictFilter = true;
        LocationFilterListener listener = new LocationFilterListener(request, new TaskHandler(Looper.getMainLooper()));
        // Under strictFilter, the fix built with s = 1 is dropped and the null location is not
        // delivered either. The second argument then picks the event: 2 a status carrying the
        // third argument, 3 enable, 4 disable, while 7 reaches no callback.
        listener.dispatch(fix(39.99, 1), 1, 0, 0);
        listener.dispatch(null, 1, 0, 0);
        listener.dispatch("gps", 2, 2, 0);
        listener.dispatch("gps", 3, 0, 0);
        listener.dispatch("gps", 4, 0, 0);
        listener.dispatch("gps", 7, 0, 0);
        assertEquals(List.of("status 2", "on gps", "off gps"), events);
    }
}
