package barcodevalue;

/** A barcode's e-mail: address, subject, body and type (0 unknown, 1 work, 2 home). */
public final class Email {
    public final String address;
    public final String subject;
    public final String body;
    public final int type;

    public Email(String address, String subject, String body, int type) {
        this.address = address;
        this.subject = subject;
        this.body = body;
        this.type = type;
    }
}
