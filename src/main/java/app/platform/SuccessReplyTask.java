package app.platform;

import com.dramevik.linco.MainActivity;

import reply.ResultReplier;

/**
 * Delivers a successful result; any kind other than 0 ignores a reply that was already sent.
 */
public final class SuccessReplyTask implements Runnable {
    public final int kind;
    public final ResultReplier reply;
    public final Object value;

    public SuccessReplyTask(ResultReplier resultReplier, Object obj, int i) {
        this.kind = i;
        this.reply = resultReplier;
        this.value = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 lets an IllegalStateException from the reply propagate.
            case 0:
                int defaultValue = MainActivity.DEFAULT_VALUE;
                this.reply.success(this.value);
                break;
            default:
                // Here an IllegalStateException is dropped, so replying again on a replier that
                // has already answered does not throw.
                try {
                    this.reply.success(this.value);
                    break;
                } catch (IllegalStateException unused) {
                    break;
                }
        }
    }
}
