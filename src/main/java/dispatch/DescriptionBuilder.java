package dispatch;

import com.amap.api.col._3sl.Q0_2;

/**
 * Builds "Name{a, b}" (Guava's ToStringHelper): values hang in a chain of Q0_2 nodes (b the value,
 * c the next node) from an empty head; tail is the last node.
 */
public final class DescriptionBuilder {
    public final String className;
    public final Q0_2 head = new Q0_2(10, false);
    public Object tail = head;

    public DescriptionBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(className).append('{');
        String separator = "";
        for (Object node = head.c; node != null; node = ((Q0_2) node).c) {
            out.append(separator).append(((Q0_2) node).b);
            separator = ", ";
        }
        return out.append('}').toString();
    }
}
