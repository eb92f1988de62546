package s0;

import common.ParserException;

/** The data sources' name for a parser exception. */
public class D_2 extends ParserException {
    public D_2(String message, Throwable cause) {
        super(message, cause);
    }
}
