/*
 * Builds a RouteSource whose only route, "get", is a RouteFetcher sharing the given context and
 * executor; the variant chooses the fetcher's mode.
 */
package app.network;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import routing.RouteSource;

import routes.RouteFetcher;

public final class NetworkClientFactory extends RouteSource {
    public final int variant;
    public final ExecutorService executor;
    public final Map routes;

    public NetworkClientFactory(Context context, ExecutorService executorService, int variant) {
        this.variant = variant;
        // Variant 1 builds the fetcher with 6, and every other variant builds it with 1. Both
        // paths reject a null context or executor before storing anything.
        switch (variant) {
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(executorService, "executor");
                this.executor = executorService;
                this.routes = MapsKt.mapOf(new Pair("get", new RouteFetcher(context, executorService, 6)));
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(executorService, "executor");
                this.executor = executorService;
                this.routes = MapsKt.mapOf(new Pair("get", new RouteFetcher(context, executorService, 1)));
                return;
        }
    }

    @Override
    public final Map getRoutes() {
        // Every variant returns the same map built in the constructor, so changing the variant
        // after construction has no effect on the routes.
        switch (this.variant) {
            case 0:
                return this.routes;
            default:
                return this.routes;
        }
    }
}
