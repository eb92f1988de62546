package routes;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/** What serves a route: the context and the executor it works with; kind picks its variant. */
public final class RouteFetcher {
    public final Context context;
    public final ExecutorService executor;
    public final int kind;

    public RouteFetcher(Context context, ExecutorService executor, int kind) {
        this.context = context;
        this.executor = executor;
        this.kind = kind;
    }
}
