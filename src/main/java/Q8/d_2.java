package Q8;

import kotlin.coroutines.Continuation;

/**
 * Kotlin's Continuation under its obfuscated name. Every continuation here is a real one.
 */
public interface d_2 extends Continuation<Object> {
}
