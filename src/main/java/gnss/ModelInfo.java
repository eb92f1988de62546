package gnss;

/** The 3DMA model of an area: where to download it. */
public final class ModelInfo {
    public final String url;

    public ModelInfo(String url) {
        this.url = url;
    }
}
