package futures;

import concurrent.ListenableFuture;

/**
 * Turns an input into a future of the output, as a futures transform chains it.
 */
public interface AsyncFunction {
    ListenableFuture apply(Object input);
}
