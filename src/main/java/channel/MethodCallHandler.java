package channel;

/**
 * Answers the method calls that arrive on one channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall methodCall, MethodResult methodResult);
}
