package account;

import java.util.Map;

public final class Account {
    public final String name;
    public final String type;

    /**
     * The parameter order is (type, name), the reverse of the field order.
     */
    public Account(String type, String name) {
        Z8.h_2.e(type, "type");
        Z8.h_2.e(name, "name");
        this.type = type;
        this.name = name;
    }

    /**
     * Produces a map with exactly the keys "type" and "name".
     */
    public final Map toMap() {
        return N8.w_2.c(
                new M8.c("type", this.type),
                new M8.c("name", this.name));
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Account)) {
            return false;
        }
        Account account = (Account) other;
        if (!Z8.h_2.a(this.type, account.type)) {
            return false;
        }
        return Z8.h_2.a(this.name, account.name);
    }

    /**
     * Uses the same two fields as equals. The value is name.hashCode() + 31 * type.hashCode().
     */
    public final int hashCode() {
        return this.name.hashCode() + (this.type.hashCode() * 31);
    }

    public final String toString() {
        return "Account(type=" + this.type + ", name=" + this.name + ")";
    }
}
