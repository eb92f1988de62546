package api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The connections of the APIs in use, by key (GMS GoogleApiManager). */
public class ApiManager {
    public final Map<ServiceKey, ClientConnection> connections = new ConcurrentHashMap<>();
}
