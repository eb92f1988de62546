/*
 * Executes the worker's url synchronously on the calling thread and wraps the reply in a
 * support.HttpResponse.
 */
package dispatch;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import network.RequestWorker;

import request.HttpRequest;

import support.HttpResponse;

/** Fetches a RequestWorker's url through AppContext.http(); the body comes back as a stream. */
public final class RequestClient {
    private static final RequestClient INSTANCE = new RequestClient();

    private RequestClient() {
    }

    public static RequestClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(RequestWorker worker) throws IOException {
        HttpRequest request = new HttpRequest(15);
        request.url = worker.url;
        response.HttpResponse reply = AppContext.http().execute(request);
        // An aborted worker gets null even though the request already completed, so null here
        // means cancelled.
        if (worker.aborted) {
            return null;
        }
        byte[] body = reply.body;
        // A missing or empty body becomes a null stream rather than an empty one.
        return new HttpResponse(reply.statusCode, body == null || body.length == 0 ? null : new ByteArrayInputStream(body));
    }
}
