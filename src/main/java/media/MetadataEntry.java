package media;

/** One entry of a piece of timed metadata (Metadata.Entry): an AIT entry, an event message, a motion photo. */
public interface MetadataEntry {
}
