package s0;

import java.util.List;

import media.MetadataEntry;

/** A piece of metadata: the entries one decoder found in one sample (Metadata). */
public final class B_2 {
    public final MetadataEntry[] entries;

    public B_2(MetadataEntry[] entries) {
        this.entries = entries;
    }

    public B_2(List entries) {
        this((MetadataEntry[]) entries.toArray(new MetadataEntry[0]));
    }
}
