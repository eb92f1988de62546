package request;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request of the location SDK: the address, its headers and an optional body (a body
 * makes it a POST). The int is the connect and read timeout in seconds.
 */
public class HttpRequest {
    public final int timeoutSeconds;
    public String url;
    public Map<String, String> headers = new HashMap<>();
    public byte[] body;

    public HttpRequest(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
