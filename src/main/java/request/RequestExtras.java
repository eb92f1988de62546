package request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra parameters the location engine shares with its requests, for example "iod" = "scene,confidence".
 */
public final class RequestExtras {
    private RequestExtras() {
    }

    public static final Map<String, String> values = new ConcurrentHashMap<>();
}
