package callback;

/** Result of a fetch: 1 with the body text, 4 no response, 5 no body, 6 HTTP error, 7 failure. */
public interface ResponseCallback {
    void onResult(int code, String text);
}
