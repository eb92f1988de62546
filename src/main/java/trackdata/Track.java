package trackdata;

import app.packet.DataPacket;

/** A packed track on its way to the sink: its type and payload (replaced once encoded). */
public class Track {
    public final int type;
    public byte[] payload;

    public Track(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The track of a packer's packet, null for none. */
    public static Track of(DataPacket packet) {
        return packet == null ? null : new Track(packet.type, packet.payload);
    }
}
