/*
 * Sends a success value back on the method channel from the UI thread. The place-search tasks post
 * it with kind 0.
 */
package app.platform;

import reply.ResultReplier;

/**
 * Delivers a successful result; any kind other than 0 ignores a reply that was already sent.
 */
public final class SuccessReplyTask implements Runnable {
    public final int kind;
    public final ResultReplier reply;
    public final Object value;

    public SuccessReplyTask(ResultReplier reply, Object value, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.reply.success(this.value);
                break;
            default:
                // Other kinds swallow only an IllegalStateException from success. Kind 0 lets it
                // propagate out of run.
                try {
                    this.reply.success(this.value);
                    break;
                } catch (IllegalStateException unused) {
                    break;
                }
        }
    }
}
