package j9;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * kotlinx FlowCollector under its obfuscated name: f is emit.
 */
public interface e_2 extends FlowCollector {
    Object f(Object value, Continuation completion);

    @Override
    default Object emit(Object value, Continuation completion) {
        return f(value, completion);
    }

    /** A collector of Kotlin's own code seen as one of these. */
    static e_2 of(FlowCollector collector) {
        if (collector instanceof e_2) {
            return (e_2) collector;
        }
        return (value, completion) -> collector.emit(value, completion);
    }
}
