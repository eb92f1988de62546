package routing;

import java.util.Map;

/** Gives its routes by name, each to what serves it. */
public abstract class RouteSource {
    public abstract Map getRoutes();
}
