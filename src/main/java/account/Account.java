/*
 * Holds an account as an immutable type and name pair. Equality and hashing use both fields, and
 * toMap gives the same two values under string keys.
 */
package account;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Account {
    public final String name;
    public final String type;

    public Account(String type, String name) {
        // Nulls are rejected here, so hashCode and toString can use both fields without null
        // checks.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(name, "name");
        this.type = type;
        this.name = name;
    }

    public final Map toMap() {
        return MapsKt.mapOf(
                new Pair("type", this.type),
                new Pair("name", this.name));
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Account)) {
            return false;
        }
        Account account = (Account) other;
        if (!Intrinsics.areEqual(this.type, account.type)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, account.name);
    }

    public final int hashCode() {
        // Type is weighted by 31 and name is not, so swapping the two strings changes the hash.
        // For type hash 2 and name hash 5, the result is 5 + 62 = 67.
        return this.name.hashCode() + (this.type.hashCode() * 31);
    }

    public final String toString() {
        return "Account(type=" + this.type + ", name=" + this.name + ")";
    }
}
