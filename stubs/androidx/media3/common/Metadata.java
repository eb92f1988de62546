// Stand-in for androidx.media3.common.Metadata (media3 is served only as AARs).
package androidx.media3.common;

import java.util.List;

import media.MetadataEntry;

/** A piece of metadata: the entries one decoder found in one sample. */
public final class Metadata {
    public final MetadataEntry[] entries;

    public Metadata(MetadataEntry[] entries) {
        this.entries = entries;
    }

    public Metadata(List entries) {
        this((MetadataEntry[]) entries.toArray(new MetadataEntry[0]));
    }
}
