package requests;

import java.util.HashMap;

/**
 * A request handed to NetworkManager.sendRequest: the address, the headers (signing adds to
 * them), the body, and whether the reply is wanted as bytes (true) or as a stream.
 */
public class NetworkRequest {
    public String url;
    public HashMap<String, String> headers = new HashMap<>();
    public byte[] body;
    public boolean returnBytes;
}
