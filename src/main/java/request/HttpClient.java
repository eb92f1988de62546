package request;

import ratelimit.RateLimitResponse;
import response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The location SDK's HTTP client (AppContext.http()): sends one request over HttpURLConnection
 * and reads the whole reply. When redirect is set (for example "http://127.0.0.1:8080"), every
 * request goes to that server with its own path and query, so runs and tests can point the SDK's
 * fixed server addresses at a stand-in.
 */
public class HttpClient {
    /** Scheme, host and port that replace each request's own; null sends to the address given. */
    public volatile String redirect;

    /** The address the request is really sent to. */
    public String resolve(String url) throws IOException {
        String target = redirect;
        if (target == null) {
            return url;
        }
        URL original = new URL(url);
        String file = original.getFile();
        return target + (file.isEmpty() ? "/" : file);
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(request.url)).openConnection();
        try {
            int timeout = request.timeoutSeconds * 1000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(request.body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int status = connection.getResponseCode();
            HttpResponse response;
            if (status == 429) {
                RateLimitResponse limited = new RateLimitResponse();
                limited.delayMs = headerLong(connection.getHeaderField("Retry-After")) * 1000L;
                limited.limit = headerLong(connection.getHeaderField("X-RateLimit-Limit"));
                response = limited;
            } else {
                response = new HttpResponse();
            }
            response.statusCode = status;
            response.headers = connection.getHeaderFields();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? new byte[0] : readAll(in);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /** The first value of a reply header, or null. */
    public static String header(HttpResponse response, String name) {
        if (response.headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    private static long headerLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }
}
