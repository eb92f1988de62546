package collectors;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** A collector that emits each upstream value to the downstream collector, unchanged (kind 0). */
public final class CollectorAdapter implements FlowCollector {
    public final FlowCollector downstream;
    public final int kind;

    public CollectorAdapter(FlowCollector downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return downstream.emit(value, continuation);
    }
}
