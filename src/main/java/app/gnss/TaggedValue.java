package app.gnss;

/** The loaded 3DMA model, named by its tag (the fix type the 3DMA results carry). */
public final class TaggedValue {
    public final String tag;

    public TaggedValue(String tag) {
        this.tag = tag;
    }
}
