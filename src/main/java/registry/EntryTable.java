/*
 * Holds registry entries in insertion order, dropping duplicates by equals.
 */
package registry;

import java.util.LinkedHashSet;
import java.util.Set;

/** The registered entries. */
public final class EntryTable {
    public final Set<RegistryEntry> items = new LinkedHashSet<>();
}
