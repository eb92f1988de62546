package app.http;

import app.snapshot.NetSnapshot;

import env.AndroidEnv;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request of the location SDK's own servers (request.HttpRequest with header helpers). The shared
 * instance also keeps the network snapshot the requests go out under (TaskRunnable 13).
 */
public class HttpRequest extends request.HttpRequest {
    private static final HttpRequest INSTANCE = new HttpRequest(30);
    public volatile NetSnapshot snapshot;

    public HttpRequest(int timeoutSeconds) {
        super(timeoutSeconds);
    }

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Gives the headers one spelling each (names compared without case, the last wins) and adds
     * the SDK's User-Agent when missing.
     */
    public void normalize() {
        Map<String, String> merged = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        merged.putAll(headers);
        merged.putIfAbsent("User-Agent", "AMAP_Location_SDK_Android " + AndroidEnv.getSdkVersion());
        headers.clear();
        for (Map.Entry<String, String> e : merged.entrySet()) {
            headers.put(e.getKey(), e.getValue());
        }
    }

    /** Keeps the latest network snapshot (null when none is known). */
    public void update(NetSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "HttpRequest(%s, %d headers)", url, headers.size());
    }
}
