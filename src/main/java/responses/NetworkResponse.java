package responses;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import com.amap.api.col._3sl.e2_2;

/**
 * NetworkManager's reply: the body as bytes or as a stream, the reply headers, the status code
 * and HTTP status sending ended with, and the failure when there was one.
 */
public class NetworkResponse {
    public final byte kind;
    public final int version;
    public byte[] bytes;
    public InputStream stream;
    public Map<String, List<String>> headers;
    public int statusCode;
    public int httpStatus;
    public e2_2 error;

    public NetworkResponse(byte kind, int version) {
        this.kind = kind;
        this.version = version;
    }
}
