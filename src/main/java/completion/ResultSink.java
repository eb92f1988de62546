package completion;

/** Where a future's outcome is written (CameraX's CallbackToFutureAdapter.Completer). */
public interface ResultSink {
    boolean set(Object value);

    boolean setException(Throwable error);
}
