/*
 * Takes an immutable copy of eleven fields from a SnapshotSource, read once in the constructor.
 * Later reassignment of the source's fields is not seen here, but the objects those fields point
 * to are shared, not duplicated.
 */
package app.util;

import dispatch.SnapshotSource;

public final class ConfigSnapshot {
    public final String id;
    public final String label;
    public final String description;
    public final String url;
    public final SnapshotData data;
    public final String mimeType;
    /**
     * The boxed types let an absent flag or number stay null instead of becoming false or 0.
     */
    public final Boolean primaryFlag;
    public final Boolean enabledFlag;
    public final Boolean hiddenFlag;
    public final Integer sortOrder;
    public final Integer version;

    public ConfigSnapshot(SnapshotSource source) {
        this.id = source.id;
        this.label = source.label;
        this.description = source.description;
        this.url = source.url;
        // data is the only field that is cast, so a source whose data is not a SnapshotData fails
        // here with ClassCastException.
        this.data = (SnapshotData) source.data;
        this.mimeType = source.mimeType;
        this.primaryFlag = source.primaryFlag;
        this.enabledFlag = source.enabledFlag;
        this.hiddenFlag = source.hiddenFlag;
        this.sortOrder = source.sortOrder;
        this.version = source.version;
    }
}
