package app.publish;

/** Kind 0 hands every pending value of the publisher to its listener, oldest first. */
public final class PublishTask implements Runnable {
    public final int kind;
    public final Publisher publisher;

    public PublishTask(int kind, Publisher publisher) {
        this.kind = kind;
        this.publisher = publisher;
    }

    @Override
    public void run() {
        Object value;
        while ((value = publisher.pending.poll()) != null) {
            Publisher.Listener listener = publisher.listener;
            if (listener != null) {
                listener.onPublish(value);
            }
        }
    }
}
