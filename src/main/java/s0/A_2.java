package s0;

import media.MetadataEntry;

/** The decoders' name for a metadata entry. */
public interface A_2 extends MetadataEntry {
}
