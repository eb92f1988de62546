package source;

/** Told when a sequenceable loader wants to continue loading. */
public interface LoaderCallback {
    void onContinueLoadingRequested(SequenceableLoader source);
}
