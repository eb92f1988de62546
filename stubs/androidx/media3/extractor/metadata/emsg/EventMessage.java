// Stand-in for androidx.media3.extractor.metadata.emsg.EventMessage (media3 is served only as AARs).
package androidx.media3.extractor.metadata.emsg;

import media.MetadataEntry;

/** An in-stream event message: scheme, value, duration, id and its data. */
public final class EventMessage implements MetadataEntry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
