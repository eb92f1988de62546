package app.packet;

/**
 * One packed record for the collection store: its type and its FlatBuffers bytes.
 */
public class DataPacket {
    public final int type;
    public final byte[] payload;

    public DataPacket(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
