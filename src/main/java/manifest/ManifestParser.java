/*
 * Reads a SmoothStreaming manifest in one forward pass over an XmlPullParser, looking only at
 * start tags. SmoothStreamingMedia must come before any other element and creates the Manifest.
 * Each later StreamIndex starts a new Stream, and the QualityLevel and c tags that follow add to
 * it until the next StreamIndex. Attribute values go through required or optional and then
 * parseLong, so a missing or non-numeric required attribute ends the parse with a ParserException
 * for a malformed manifest.
 */
package manifest;

import common.ParserException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a SmoothStreaming client manifest (media3 SsManifestParser): the SmoothStreamingMedia
 * element's version, time scale, duration and live flag, and for each StreamIndex its type, name,
 * url, quality-level bitrates and chunk count.
 */
public final class ManifestParser {
    /**
     * Copied into each Manifest this parser produces.
     */
    public final String baseUri;

    public ManifestParser(String baseUri) {
        this.baseUri = baseUri;
    }

    public Manifest parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Manifest manifest = null;
        Manifest.Stream stream = null;
        // Starts from the parser's current event, so parsing works whether the parser sits at
        // START_DOCUMENT or already on the root tag; it stops at END_DOCUMENT.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("SmoothStreamingMedia".equals(name)) {
                // TimeScale defaults to 10000000 when absent, while Duration has no default.
                // IsLive is false when the attribute is missing, because parseBoolean(null)
                // returns false.
                manifest = new Manifest(baseUri, (int) required(parser, "MajorVersion"), (int) required(parser, "MinorVersion"),
                        optional(parser, "TimeScale", 10000000L), required(parser, "Duration"),
                        Boolean.parseBoolean(parser.getAttributeValue(null, "IsLive")));
            } else if (manifest == null) {
                // Any element seen before SmoothStreamingMedia is rejected, so the root element
                // must come first.
                throw ParserException.forMalformedManifest(null, "Expected SmoothStreamingMedia, found " + name);
            } else if ("StreamIndex".equals(name)) {
                String type = parser.getAttributeValue(null, "Type");
                if (type == null) {
                    throw ParserException.forMalformedManifest(null, "Missing attribute: Type");
                }
                // Name and Url may be null; only Type is mandatory.
                stream = new Manifest.Stream(type, parser.getAttributeValue(null, "Name"), parser.getAttributeValue(null, "Url"));
                manifest.streams.add(stream);
            } else if ("QualityLevel".equals(name) && stream != null) {
                // Runs only after a StreamIndex has been seen. QualityLevel tags before that are
                // skipped, and later ones belong to the most recent StreamIndex.
                stream.bitrates.add((int) required(parser, "Bitrate"));
            } else if ("c".equals(name) && stream != null) {
                // Only counts chunk entries; their attributes are not read.
                stream.chunkCount++;
            }
        }
        // Reached when no start tag appeared at all, e.g. an empty document.
        if (manifest == null) {
            throw ParserException.forMalformedManifest(null, "No SmoothStreamingMedia element");
        }
        return manifest;
    }

    /**
     * Throws instead of falling back to a default, so a missing MajorVersion, MinorVersion,
     * Duration or Bitrate fails the whole parse.
     */
    private static long required(XmlPullParser parser, String key) throws ParserException {
        String value = parser.getAttributeValue(null, key);
        if (value == null) {
            throw ParserException.forMalformedManifest(null, "Missing attribute: " + key);
        }
        return parseLong(value);
    }

    private static long optional(XmlPullParser parser, String key, long def) throws ParserException {
        String value = parser.getAttributeValue(null, key);
        return value == null ? def : parseLong(value);
    }

    /**
     * Wraps NumberFormatException so callers only ever see ParserException for bad numbers; e.g.
     * Duration="12.5" fails here.
     */
    private static long parseLong(String value) throws ParserException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ParserException.forMalformedManifest(e, null);
        }
    }

    /** A parsed SmoothStreaming manifest. */
    public static final class Manifest {
        public final String baseUri;
        public final int majorVersion;
        public final int minorVersion;
        public final long timeScale;
        public final long duration;
        public final boolean isLive;
        public final List<Stream> streams = new ArrayList<>();

        public Manifest(String baseUri, int majorVersion, int minorVersion, long timeScale, long duration, boolean isLive) {
            this.baseUri = baseUri;
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.timeScale = timeScale;
            this.duration = duration;
            this.isLive = isLive;
        }

        /** One StreamIndex: audio, video or text. */
        public static final class Stream {
            public final String type;
            public final String name;
            public final String url;
            public final List<Integer> bitrates = new ArrayList<>();
            public int chunkCount;

            public Stream(String type, String name, String url) {
                this.type = type;
                this.name = name;
                this.url = url;
            }
        }
    }
}
