package common;

import java.io.IOException;

/** Media data that could not be parsed (ParserException). */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParserException forMalformedManifest(Throwable cause, String message) {
        return new ParserException(message, cause);
    }
}
