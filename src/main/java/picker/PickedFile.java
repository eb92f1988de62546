package picker;

/** One picked file: name, path (or the Uri text), size in bytes, and the bytes when asked for. */
public final class PickedFile {
    public final String name;
    public final String path;
    public final long size;
    public final byte[] bytes;

    public PickedFile(String name, String path, long size, byte[] bytes) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return name + "(" + size + " bytes) " + path;
    }
}
