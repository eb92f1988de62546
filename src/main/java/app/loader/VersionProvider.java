/*
 * Contract for reporting a target's version, with a delta flag, and its local version.
 */
package app.loader;

import android.content.Context;

public interface VersionProvider {

    int getVersion(Context context, String targetId, boolean isDelta);

    int getLocalVersion(Context context, String targetId);
}
