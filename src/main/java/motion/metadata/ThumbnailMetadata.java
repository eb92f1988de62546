/*
 * Immutable metadata holding a thumbnail's presentation time in microseconds. Equality and hash
 * depend only on that value, so two thumbnails with the same time are interchangeable as keys.
 */
package motion.metadata;

import dispatch.HashUtil;

import media.MetadataEntry;

/** Metadata for a thumbnail. */
public final class ThumbnailMetadata implements MetadataEntry {

  public final long presentationTimeUs;

  public ThumbnailMetadata(long presentationTimeUs) {
    this.presentationTimeUs = presentationTimeUs;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires the exact class, so no other MetadataEntry is ever equal.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ThumbnailMetadata other = (ThumbnailMetadata) obj;
    return presentationTimeUs == other.presentationTimeUs;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + HashUtil.hashLong(presentationTimeUs);
    return result;
  }

  @Override
  public String toString() {
    return "ThumbnailMetadata: presentationTimeUs=" + presentationTimeUs;
  }
}
