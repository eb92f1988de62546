package channel;

/** An event stream's handler: a listener attaches its receiver and later cancels. */
public interface ListenHandler {
    void setItem(EventReceiver receiver);

    void onCancel();
}
