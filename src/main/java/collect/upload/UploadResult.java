/*
 * An immutable outcome: status 1 means success, 0 failure, and -1 a rate limit with its delay in
 * milliseconds.
 */
package collect.upload;

/**
 * 上传结果
 *
 */
public final class UploadResult {
    public final int status;
    public final long delay;
    public static final UploadResult SUCCESS = new UploadResult(1, 0);
    public static final UploadResult FAILURE = new UploadResult(0, 0);

    public UploadResult(int status, long delay) {
        this.status = status;
        this.delay = delay;
    }
}
