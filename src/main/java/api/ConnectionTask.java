package api;

/** The service-broker result task of one client connection (TaskRunner 3). */
public class ConnectionTask {
    public final Object client;
    public final Object manager;
    public final Object apiKey;
    public Object accountAccessor;
    public Object scopes;
    public volatile boolean ready;

    public ConnectionTask(Object client, Object manager, Object apiKey) {
        this.client = client;
        this.manager = manager;
        this.apiKey = apiKey;
    }
}
