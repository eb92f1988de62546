package record;

import app.upload.UploadRecord;

/**
 * One stored collection record: type 0 goes to the base queue, any other type to the extended one.
 */
public class CollectItem extends UploadRecord {
    public CollectItem(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
