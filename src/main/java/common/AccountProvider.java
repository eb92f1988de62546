package common;

/** Gives the account a signed-in service is fetched for. */
public interface AccountProvider {
    String getAccountName();
}
