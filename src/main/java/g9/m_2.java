package g9;

import kotlinx.coroutines.CoroutineScope;

/**
 * kotlinx CoroutineScope under its obfuscated name.
 */
public interface m_2 extends CoroutineScope {
}
