/*
 * Turns an exception into a coded error reply on the method channel, run on the UI thread after a
 * failure. The two search kinds pass on the exception's message, or a fixed fallback when it is
 * null. The scanner kind ignores the message and picks a fixed code and text from the exception's
 * type.
 */
package app.platform;

import scanner.AlreadyStartedException;
import scanner.CameraErrorException;
import scanner.NoCameraException;

import reply.ResultReplier;

/**
 * Reports a failure back over the method channel.
 * Kind 0 is a failed nearby search, kind 1 a failed text search,
 * any other kind a failed scanner start.
 */
public final class ErrorReplyTask implements Runnable {
    public final int kind;
    public final Exception error;
    public final ResultReplier reply;

    /**
     * Scanner constructor. It fixes kind to 2, which lands in the default branch.
     */
    public ErrorReplyTask(Exception error, ResultReplier reply) {
        this.kind = 2;
        this.error = error;
        this.reply = reply;
    }

    public ErrorReplyTask(ResultReplier reply, Exception error, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ResultReplier resultReplier = this.reply;
                Exception exc = this.error;
                // Kinds 0 and 1 differ only in code and fallback text. A null message, as from an
                // exception built without one, falls back to the fixed text.
                String message = exc.getMessage();
                resultReplier.error("AMAP_NEARBY_FAILED", message == null ? "AMap nearby failed." : message, null);
                return;
            }
            case 1: {
                ResultReplier resultReplier = this.reply;
                Exception exc = this.error;
                String message = exc.getMessage();
                resultReplier.error("AMAP_SEARCH_FAILED", message == null ? "AMap search failed." : message, null);
                return;
            }
            default: {
                // Kind 2 and any value other than 0 or 1 end up here. The type checks run in order
                // and the first match wins. An exception of none of the three types gets
                // MOBILE_SCANNER_GENERIC_ERROR.
                boolean alreadyStarted = this.error instanceof AlreadyStartedException;
                ResultReplier resultReplier = this.reply;
                if (alreadyStarted) {
                    resultReplier.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                    return;
                }
                if (this.error instanceof CameraErrorException) {
                    resultReplier.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    return;
                } else if (this.error instanceof NoCameraException) {
                    resultReplier.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                    return;
                } else {
                    resultReplier.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                    return;
                }
            }
        }
    }
}
