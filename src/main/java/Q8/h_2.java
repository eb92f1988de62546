package Q8;

import kotlin.coroutines.CoroutineContext;

/**
 * CoroutineContext.Key under its obfuscated name.
 */
public interface h_2 extends CoroutineContext.Key {
}
