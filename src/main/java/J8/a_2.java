package J8;

/** The Pigeon error: code, message and details, as the Dart side receives them. */
public class a_2 extends RuntimeException {
    public final String a;
    public final String b;
    public final String c;

    public a_2(String code, String message, String details) {
        super(message);
        this.a = code;
        this.b = message;
        this.c = details;
    }
}
