/*
 * Checks three paths through NetworkManager in a Robolectric application. A request sent through
 * getInstance goes to a local test server and comes back with its status and body, and each
 * refusal or network failure is added to the shared causes list. The shared instance from
 * getSharedInstance reports the active connection type to registered listeners, both when they
 * register and on each connectivity broadcast. createSignalCollector's collector records an event
 * once a GNSS status arrives on the main looper.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.util.EventReporter;

import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.R8_2;

import dispatch.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import requests.NetworkRequest;
import responses.NetworkResponse;
import server.AmapServers;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    @Test
    public void sendsASignedRequestAndReadsTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AmapServers server = AmapServers.start();
        // Sends the request meant for the remote host to the local server; the finally block
        // resets this process-wide field so later tests are not redirected.
        AppContext.http().redirect = server.url();
        try {
            NetworkRequest request = new NetworkRequest();
            request.url = "https://restsdk.amap.com/v3/geocode/regeo?output=json&location=116.4,39.9";
            request.returnBytes = true;
            NetworkResponse response = NetworkManager.getInstance(app).sendRequest(request);

            // Reads the first request the server received, which is the only one sent so far.
            AmapServers.Received received = server.requests.get(0);
            assertEquals("/v3/geocode/regeo", received.path);
            String ts = received.header("ts");
            // The URL lists output before location, but the expected scode is the ts header
            // followed by the query reordered as location=116.4,39.9&output=json.
            assertEquals(ts + "location=116.4,39.9&output=json", received.header("scode"));
            assertEquals(200, response.statusCode);
            // the app has no licence key, so the server refuses it and the cause is recorded
            assertTrue(new String(response.bytes, StandardCharsets.UTF_8).contains("INVALID_USER_KEY"));
            // The same list object is read again after the failed send without being fetched anew,
            // so that check needs this list to receive later causes.
            List<J1_2.Cause> causes = J1_2.a(app).causes;
            assertEquals(7L, causes.get(causes.size() - 1).code);
            // Signed requests go over HTTPS; a plain request without headers gets its reply too.
            assertEquals(R8_2.HTTPS, NetworkManager.getInstance(app)
                    .createSignedRequest(app, request.url, "restsdk.amap.com", new HashMap(), null).protocol);
            NetworkRequest plain = new NetworkRequest();
            plain.url = "http://example.org/ping";
            plain.headers = null;
            plain.returnBytes = true;
            assertTrue(new String(NetworkManager.getInstance(app).sendRequest(plain).bytes, StandardCharsets.UTF_8)
                    .contains("\"status\":\"1\""));

            // no server: the failure comes back with the error and is recorded as a network error
            server.stop();
            // The same request now finds no listener, so the response carries an error and no
            // body.
            NetworkResponse failed = NetworkManager.getInstance(app).sendRequest(request);
            assertNotNull(failed.error);
            assertNull(failed.bytes);
            assertEquals(4L, causes.get(causes.size() - 1).code);
        } finally {
            AppContext.http().redirect = null;
        }
    }

    @Test
    public void reportsTheConnectionType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkManager observer = NetworkManager.getSharedInstance(app);
        // Polls up to 1500 times at 20 ms, about 30 s in all, for getTimeout() to return 2; the
        // loop ends silently, so running out of time shows only as a failed assertion below.
        for (int n = 0; n < 1500 && observer.getTimeout() != 2; n++) {
            Thread.sleep(20);
        }
        List<Integer> types = new CopyOnWriteArrayList<>();
        SatelliteCallbackHolder.Listener listener = types::add;
        // Runnable::run delivers callbacks on this thread, and registering reports the current
        // type at once, so types holds exactly [2] right away.
        observer.register(listener, Runnable::run);
        assertEquals(List.of(2), types);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper lets the broadcast receiver handle the change before the check,
        // which appends the mobile LTE network's 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2, 5), types);
    }

    @Test
    public void startRegistersTheSignalCollectors() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission before start() so the collector can subscribe to GNSS status
        // on the LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sets these process-wide AppContext fields before createSignalCollector, which runs
        // inside the same process.
        AppContext.context = app;
        AppContext.clock = new Object();
        AppContext.current = new dispatch.ServiceRegistry();
        NetworkManager collector = NetworkManager.createSignalCollector(Looper.getMainLooper());
        collector.start();

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Builds a status with one GPS satellite, svid 12, carrying nonzero signal values.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 41f, 45f, 120f, true, true, true, false, 0f, false, 0f)
                .build();
        shadowOf(locationManager).simulateGnssStatus(status);
        shadowOf(Looper.getMainLooper()).idle();

        EventReporter.Event event = null;
        // Keeps the last event with code 100712, so an event from an earlier test with that code
        // would also pass.
        for (EventReporter.Event e : EventReporter.events) {
            if (e.code == 100712) {
                event = e;
            }
        }
        assertNotNull(event);
        assertTrue(event.data.length > 0);
        assertEquals(true, collector.running);
    }
}
