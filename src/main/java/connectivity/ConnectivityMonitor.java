package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dispatch.AppContext;

/**
 * The device's network links as the location engine sees them.
 */
public final class ConnectivityMonitor {
    private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();

    public final Link wifi = new Link(ConnectivityManager.TYPE_WIFI);

    public static ConnectivityMonitor getInstance() {
        return INSTANCE;
    }

    /** One type of network link. */
    public static final class Link {
        private final int type;

        Link(int type) {
            this.type = type;
        }

        /** True when the active network is of this type and connected. */
        public boolean isConnected() {
            Context context = AppContext.context;
            ConnectivityManager manager = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == type;
        }
    }
}
