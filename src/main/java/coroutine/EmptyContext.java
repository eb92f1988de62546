package coroutine;

/** The empty coroutine context (kotlin EmptyCoroutineContext). */
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
