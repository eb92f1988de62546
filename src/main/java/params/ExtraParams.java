package params;

import java.util.Map;

/**
 * Extra request parameters of a client (SdkInfo.extras): params are the device and session keys
 * read from the caller's JSON, extras what was left in its "aosextra" block.
 */
public final class ExtraParams {
    public final Map<String, String> params;
    public final Map<String, String> extras;

    public ExtraParams(Map<String, String> params, Map<String, String> extras) {
        this.params = params;
        this.extras = extras;
    }
}
