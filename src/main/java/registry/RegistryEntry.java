/*
 * Pairs a channel with a priority; two entries are equal only when both fields refer to the same
 * instances.
 */
package registry;

import modes.Priority;

import java.util.Objects;

/** A channel registered under a priority (equal by both). */
public final class RegistryEntry {
    public final Object channel;
    public final Priority priority;

    public RegistryEntry(Object channel, Priority priority) {
        this.channel = channel;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryEntry && ((RegistryEntry) o).channel == channel && ((RegistryEntry) o).priority == priority;
    }

    @Override
    public int hashCode() {
        // Hashes the channel by identity to match the reference test in equals, whatever the
        // channel's own equals does.
        return Objects.hash(System.identityHashCode(channel), priority);
    }
}
