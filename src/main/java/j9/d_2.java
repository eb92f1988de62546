package j9;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * kotlinx Flow under its obfuscated name: l is collect. Kotlin's own operators collect it too.
 */
public interface d_2 extends Flow {
    Object l(e_2 collector, Continuation completion);

    @Override
    default Object collect(FlowCollector collector, Continuation completion) {
        return l(e_2.of(collector), completion);
    }
}
