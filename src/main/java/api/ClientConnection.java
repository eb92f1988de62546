package api;

import status.ConnectionStatus;

/** One API connection; onFailed keeps the failure. */
public class ClientConnection {
    public volatile ConnectionStatus failure;
    public volatile Exception error;

    public void onFailed(ConnectionStatus status, Exception error) {
        this.failure = status;
        this.error = error;
    }
}
