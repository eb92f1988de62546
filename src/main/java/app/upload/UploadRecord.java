package app.upload;

/**
 * One collected record as it goes into an upload buffer: its type and its encoded bytes.
 */
public class UploadRecord {
    public int type;
    public byte[] data;
}
