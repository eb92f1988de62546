package gmsclient;

/** The API a remote call belongs to (GMS Api); the call itself carries no state from it. */
public final class ApiHolder {
    public final String name;

    public ApiHolder(String name) {
        this.name = name;
    }
}
