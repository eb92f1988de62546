package client;

import common.AccountProvider;

import java.util.Collections;
import java.util.Set;

/**
 * A client of a remote service (GMS BaseGmsClient): fetches the service for an account and scopes;
 * disconnect records why.
 */
public class ServiceClient {
    public boolean signInRequired;
    public Set<String> scopes = Collections.emptySet();
    public volatile boolean connected;
    public String fetchedAccount;
    public Set fetchedScopes;
    public String disconnectReason;

    public boolean requiresSignIn() {
        return signInRequired;
    }

    public Set defaultScopes() {
        return scopes;
    }

    public void fetchService(AccountProvider account, Set scopes) {
        fetchedAccount = account == null ? null : account.getAccountName();
        fetchedScopes = scopes;
        connected = true;
    }

    public void disconnect(String reason) {
        connected = false;
        disconnectReason = reason;
    }
}
