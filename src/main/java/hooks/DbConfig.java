package hooks;

/** A store's state callbacks: a status code and a reset of its contents. */
public interface DbConfig {
    void onStatus(int status);

    void onReset();
}
