package request;

/** One upload of collected data: the request to send and, once done, its HTTP status (0 before). */
public class UploadRequest {
    public final HttpRequest request;
    public volatile int status;
    public volatile Throwable error;

    public UploadRequest(HttpRequest request) {
        this.request = request;
    }
}
