package response;

import java.util.List;
import java.util.Map;

/**
 * The reply to an HttpRequest: the HTTP status, the reply headers and the whole body.
 */
public class HttpResponse {
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] body;
}
