/*
 * Immutable value holding the start position and size of a motion photo's still image and of its
 * video, plus the photo's presentation timestamp in microseconds. equals, hashCode and toString
 * all use the same five fields, so equal instances always hash alike.
 */
package motion.metadata;

import dispatch.HashUtil;

import media.MetadataEntry;

/** Metadata for a motion photo. */
public final class MotionPhotoMetadata implements MetadataEntry {

  /**
   * Positions and sizes are plain longs with no range checks; negative values are stored as given.
   */
  public final long photoStartPosition;
  public final long photoSize;
  public final long photoPresentationTimestampUs;
  public final long videoStartPosition;
  public final long videoSize;

  public MotionPhotoMetadata(
      long photoStartPosition,
      long photoSize,
      long photoPresentationTimestampUs,
      long videoStartPosition,
      long videoSize) {
    this.photoStartPosition = photoStartPosition;
    this.photoSize = photoSize;
    this.photoPresentationTimestampUs = photoPresentationTimestampUs;
    this.videoStartPosition = videoStartPosition;
    this.videoSize = videoSize;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires an exact class match, so only another MotionPhotoMetadata can be equal.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    MotionPhotoMetadata other = (MotionPhotoMetadata) obj;
    return photoStartPosition == other.photoStartPosition
        && photoSize == other.photoSize
        && photoPresentationTimestampUs == other.photoPresentationTimestampUs
        && videoStartPosition == other.videoStartPosition
        && videoSize == other.videoSize;
  }

  @Override
  public int hashCode() {
    // The usual 17/31 combination folds in each field's HashUtil.hashLong value, in the same order
    // that equals compares them.
    int result = 17;
    result = 31 * result + HashUtil.hashLong(photoStartPosition);
    result = 31 * result + HashUtil.hashLong(photoSize);
    result = 31 * result + HashUtil.hashLong(photoPresentationTimestampUs);
    result = 31 * result + HashUtil.hashLong(videoStartPosition);
    result = 31 * result + HashUtil.hashLong(videoSize);
    return result;
  }

  @Override
  public String toString() {
    return "Motion photo metadata: photoStartPosition="
        + photoStartPosition
        + ", photoSize="
        + photoSize
        + ", photoPresentationTimestampUs="
        + photoPresentationTimestampUs
        + ", videoStartPosition="
        + videoStartPosition
        + ", videoSize="
        + videoSize;
  }
}
