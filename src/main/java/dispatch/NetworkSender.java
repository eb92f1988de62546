/*
 * Runs each send on ExecutorHolder.executor; an Exception from AppContext.http().execute goes to
 * onError, otherwise onResponse gets the response.
 */
package dispatch;

import app.callback.Callback;
import app.iod2.ExecutorHolder;

import request.HttpRequest;

import response.HttpResponse;

/** Sends a request through AppContext.http() on the background executor; the callback gets the outcome. */
public final class NetworkSender {
    static final NetworkSender INSTANCE = new NetworkSender();

    private NetworkSender() {
    }

    public void send(HttpRequest request, Callback callback) {
        ExecutorHolder.executor.execute(() -> {
            HttpResponse response;
            try {
                response = AppContext.http().execute(request);
            } catch (Exception e) {
                // Returning here keeps onResponse from also firing after a failure.
                callback.onError(e);
                return;
            }
            callback.onResponse(response);
        });
    }
}
