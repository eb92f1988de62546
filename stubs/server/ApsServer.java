// Stand-in for the AMap positioning server (ServerConfig.apsUrl): it takes a network-location scan
// as JSON {"wifis":[{"mac","rssi"}],"cells":[{"id","signal"}]} and answers the signal-weighted
// centre of the access points and cells it knows from aps-data.txt beside it, as
// {"lat","lon","accuracy"}; 404 when it knows none of them, 400 for a body it cannot read. It
// listens on 127.0.0.1 on a free port; point ServerConfig.apsUrl at url().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ApsServer {
    private final HttpServer server;
    /** Known places by key ("wifi:<mac>" or "cell:<mcc:mnc:lac:cid>"): lat, lon. */
    private final Map<String, double[]> places = new HashMap<>();

    private ApsServer() throws IOException {
        try (InputStream in = ApsServer.class.getResourceAsStream("aps-data.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4 && !parts[0].startsWith("#")) {
                    places.put(parts[0] + ":" + parts[1].toLowerCase(),
                            new double[] {Double.parseDouble(parts[2]), Double.parseDouble(parts[3])});
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApsServer start() throws IOException {
        return new ApsServer();
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject scan = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            double lat = 0;
            double lon = 0;
            double weights = 0;
            JSONArray wifis = scan.optJSONArray("wifis");
            for (int n = 0; wifis != null && n < wifis.length(); n++) {
                JSONObject wifi = wifis.getJSONObject(n);
                double[] place = places.get("wifi:" + wifi.getString("mac").toLowerCase());
                if (place != null) {
                    // A stronger signal (dBm nearer 0) is nearer, so it weighs more.
                    double w = Math.max(1, 100 + wifi.optInt("rssi", -100));
                    lat += place[0] * w;
                    lon += place[1] * w;
                    weights += w;
                }
            }
            JSONArray cells = scan.optJSONArray("cells");
            for (int n = 0; cells != null && n < cells.length(); n++) {
                JSONObject cell = cells.getJSONObject(n);
                double[] place = places.get("cell:" + cell.getString("id").toLowerCase());
                if (place != null) {
                    int signal = cell.optInt("signal", 99);
                    double w = signal == 99 ? 1 : Math.max(1, signal < 0 ? 100 + signal : signal);
                    lat += place[0] * w;
                    lon += place[1] * w;
                    weights += w;
                }
            }
            if (weights == 0) {
                status = 404;
                reply = "{\"error\":\"no known access point or cell\"}";
            } else {
                status = 200;
                // Access points place a device to tens of metres, cells only to hundreds.
                double accuracy = wifis != null && wifis.length() > 0 ? 30 : 500;
                reply = new JSONObject().put("lat", lat / weights).put("lon", lon / weights)
                        .put("accuracy", accuracy).toString();
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"error\":\"bad scan\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
