package dispatch;

/** The changing fields app.util.ConfigSnapshot takes a copy of. */
public final class SnapshotSource {
    public String id;
    public String label;
    public String description;
    public String url;
    public Object data;
    public String mimeType;
    public Boolean primaryFlag;
    public Boolean enabledFlag;
    public Boolean hiddenFlag;
    public Integer sortOrder;
    public Integer version;
}
