/*
 * A batch of collected items to upload; the first item's type picks the endpoint.
 */
package collect.upload;

import java.util.ArrayList;

public final class CollectBatch {
    public int count;
    public long timestamp;
    public ArrayList items;
}
