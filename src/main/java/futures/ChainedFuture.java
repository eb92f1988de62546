package futures;

import completion.ResultSink;

/** A future chained after another: its outcome goes to sink. */
public class ChainedFuture {
    public volatile ResultSink sink;
}
