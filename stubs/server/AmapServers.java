// Stand-in for the AMap servers the location SDK sends to: the collection server
// (cgicol.amap.com/collection/collectData), the event and GNSS-signal upload server (/upload) and
// the signed-API servers NetworkManager talks to, and the IOD model server
// (aloc-modeldata.amap.com/model/get) and the GNSS ephemeris server (/gnss-2fence). It listens
// on 127.0.0.1 on a free port; point the SDK's HTTP client at it with
// AppContext.http().redirect = server.url().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AmapServers {
    /** One request as the stand-in received it. */
    public static final class Received {
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Received(String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }


    private final HttpServer server;
    /** Every request, in arrival order. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();
    /** The batches the collection server stored. */
    public final List<Received> collected = new CopyOnWriteArrayList<>();
    /** The events and GNSS-signal reports the upload server stored. */
    public final List<Received> uploads = new CopyOnWriteArrayList<>();
    /** The status the collection server answers with; anything but 200 stores nothing. */
    public volatile int collectStatus = 200;

    private AmapServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/gnss-2fence", this::ephemeris);
        server.start();
    }

    /** The status the ephemeris server answers with; anything but 200 sends no data. */
    public volatile int ephemerisStatus = 200;

    /**
     * The GNSS ephemeris server (EphemerisManager's /gnss-2fence): the navigation data for the
     * position in the query, as the text "nav QUERY".
     */
    private void ephemeris(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(new Received(exchange.getRequestURI().getPath(), query, exchange.getRequestHeaders(), new byte[0]));
        byte[] bytes = ephemerisStatus == 200 ? ("nav " + query).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.sendResponseHeaders(ephemerisStatus, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static AmapServers start() throws IOException {
        return new AmapServers();
    }

    /** "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            body = out.toByteArray();
        }
        Received received = new Received(exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
        requests.add(received);

        int status = 200;
        String reply;
        if (received.path.startsWith("/collection/collectData")) {
            // The collection server takes a non-empty batch with "true"; the uploader deletes it.
            status = collectStatus;
            if (status == 200 && body.length > 0) {
                collected.add(received);
                reply = "true";
            } else {
                reply = "false";
            }
        } else if (received.path.startsWith("/upload")) {
            uploads.add(received);
            reply = "true";
        } else if (received.path.startsWith("/model/get")) {
            // The model server checks the request's licence; the stand-in knows no licence key,
            // so every model request is refused.
            status = 403;
            reply = "{\"code\":\"INVALID_LICENSE\"}";
        } else if (received.header("KEY") != null) {
            // The stand-in knows no licence key, so every signed request fails the key check.
            reply = "{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}";
        } else {
            reply = "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
