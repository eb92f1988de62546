package support;

/** A fetched response: its status and the body stream (null without a body). */
public final class HttpResponse {
    public final int status;
    public final Object body;

    public HttpResponse(int status, Object body) {
        this.status = status;
        this.body = body;
    }
}
