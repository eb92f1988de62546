package app.client;

/**
 * What the collection client (E_2.b) tells about itself; an upload tunnel keeps a copy
 * (RequestConfigurator).
 */
public class ClientInfo {
}
